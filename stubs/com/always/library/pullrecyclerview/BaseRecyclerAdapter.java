// Stand-in for the always library's PullRecyclerView adapter: one item layout bound by convert_item, plus
// the header and footer rows that PullRecyclerView hands it.
package com.always.library.pullrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int ITEM = 0, HEADER = 1, FOOTER = 2;
    private final Context context;
    private final int layoutId;
    private final List<T> data;
    View header, footer;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    protected abstract void convert_item(BaseViewHolder holder, T item, int position);

    public void clear() {
        data.clear();
    }

    private int top() {
        return header == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return top() + data.size() + (footer == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position < top() ? HEADER : position - top() < data.size() ? ITEM : FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        View row = viewType == HEADER ? header : new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(row);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM) convert_item(holder, data.get(position - top()), position - top());
        // Each footer holder has a row of its own, as the library inflates one per holder; the footer goes to the one shown.
        else if (getItemViewType(position) == FOOTER && footer.getParent() != holder.itemView) {
            if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
            ((ViewGroup) holder.itemView).addView(footer);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
