// Stand-in for the always library's LRecyclerView: a RecyclerView whose refresh header row shows while
// refreshing with pull-to-refresh on. The app gives it no load-more listener and turns both gestures off.
package com.always.library.View.LrRecycleview.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.always.library.View.LrRecycleview.view.ArrowRefreshHeader;

public class LRecyclerView extends RecyclerView {
    private ArrowRefreshHeader header;
    private boolean refreshEnabled = true;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(ArrowRefreshHeader header) {
        this.header = header;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnable(boolean enabled) {
    }

    public void setRefreshing(boolean refreshing) {
        if (getAdapter() instanceof LRecyclerViewAdapter) ((LRecyclerViewAdapter) getAdapter()).header(refreshing && refreshEnabled ? header : null);
    }
}
