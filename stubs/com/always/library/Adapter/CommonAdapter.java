// Stand-in for the always library's one-layout list adapter: inflates layoutId per item, bound by convert.
package com.always.library.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class CommonAdapter<T> extends RecyclerAdapter<T> {
    protected final Context mContext;
    private final int layoutId;

    public CommonAdapter(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    protected abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }
}
