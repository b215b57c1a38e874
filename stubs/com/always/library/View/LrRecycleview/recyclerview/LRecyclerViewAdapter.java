// Stand-in for the always library's LRecyclerView adapter wrapper: the inner adapter's rows, below the
// refresh header row while LRecyclerView shows it.
package com.always.library.View.LrRecycleview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = Integer.MIN_VALUE;
    private final RecyclerView.Adapter inner;
    private View header;

    public LRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    void header(View header) {
        this.header = header;
        notifyDataSetChanged();
    }

    private int top() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return top() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < top() ? HEADER : inner.getItemViewType(position - top());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HEADER ? new RecyclerView.ViewHolder(header) {
        } : inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= top()) inner.onBindViewHolder(holder, position - top());
    }
}
