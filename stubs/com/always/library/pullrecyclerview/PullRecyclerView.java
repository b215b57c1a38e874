// Stand-in for the always library's PullRecyclerView: a SwipeRefreshLayout around a RecyclerView, with a
// header row, a load-more footer, and a listener told of pull-to-refresh and of scrolling to the end.
package com.always.library.pullrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullRecyclerView extends SwipeRefreshLayout {
    public interface OnRecyclerRefreshListener {
        void onPullRefresh();

        void onLoadMore();
    }

    private final RecyclerView recycler;
    private final LinearLayout footer;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    private OnRecyclerRefreshListener listener;
    private boolean loadMore, loading, showEnd;

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recycler = new RecyclerView(context);
        addView(recycler, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context);
        footerText = new TextView(context);
        footer.addView(footerProgress);
        footer.addView(footerText);
        enableLoadMore(false);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onPullRefresh();
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy >= 0 && loadMore && !loading && !isRefreshing() && listener != null
                        && ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition()
                        == adapter.getItemCount() - 1) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recycler.setLayoutManager(layout);
    }

    public void setAdapter(com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        adapter.footer = footer;
        recycler.setAdapter(adapter);
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        recycler.setOnScrollListener(l);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recycler.addItemDecoration(decoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration decoration) {
        recycler.removeItemDecoration(decoration);
    }

    /** Adds the header row above the items. */
    public void addHeaderView(View header) {
        adapter.header = header;
        adapter.notifyDataSetChanged();
    }

    /** Whether showing the end loads more; if not, the footer shows the end text when asked to. */
    public void enableLoadMore(boolean enabled) {
        loadMore = enabled;
        footerProgress.setVisibility(enabled ? VISIBLE : GONE);
        footerText.setVisibility(!enabled && showEnd ? VISIBLE : GONE);
    }

    /** Whether the footer shows textId's text once there is no more to load. */
    public void enableLoadDoneTip(boolean showEnd, int textId) {
        this.showEnd = showEnd;
        footerText.setText(textId);
        enableLoadMore(loadMore);
    }

    public void enablePullRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    /** Refreshes now, as a pull would. */
    public void refreshWithPull() {
        setRefreshing(true);
        refreshNoPull();
    }

    public void onRefreshCompleted() {
        setRefreshing(false);
    }

    public void onLoadCompleted() {
        loading = false;
    }

    /** Refreshes now without the spinner. */
    public void refreshNoPull() {
        if (listener != null) listener.onPullRefresh();
    }
}
