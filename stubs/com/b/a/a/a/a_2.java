// Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter: each item's type (b.b) picks
// the row layout given to addItemType.
package com.b.a.a.a;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class a_2 extends b_2 {
    private final SparseIntArray layouts = new SparseIntArray();

    public a_2(List data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return ((com.b.a.a.a.b.b) mData.get(position)).getItemType();
    }

    @Override
    public c_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new c_2(LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
    }
}
