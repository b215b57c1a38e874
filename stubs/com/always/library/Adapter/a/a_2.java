// Stand-in for the always library's one-layout list adapter: inflates layoutId per item, bound by convert.
package com.always.library.Adapter.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.always.library.Adapter.a.a.c;

public abstract class a_2<T> extends b<T> {
    protected final Context mContext;
    private final int layoutId;

    public a_2(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    protected abstract void convert(c holder, T item, int position);

    @Override
    public c onCreateViewHolder(ViewGroup parent, int viewType) {
        return new c(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(c holder, int position) {
        convert(holder, data.get(position), position);
    }
}
