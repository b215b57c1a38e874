// Stand-in for the always library's HeaderViewPager: a vertical LinearLayout whose first child is a
// header that scrolls away (up to its height) before the pages below it scroll, and comes back when
// the current page's scrollable view is at its top; OnScrollListener.onScroll(currentY, maxY) reports each scroll.
package com.always.library.View.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class HeaderViewPager extends LinearLayout {
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final int touchSlop;
    private com.always.library.View.widget.ScrollableContainer container;
    private OnScrollListener listener;
    private int maxY;
    private float lastY;

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(com.always.library.View.widget.ScrollableContainer container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        maxY = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = ev.getRawY();
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
        float dy = lastY - ev.getRawY();
        if (Math.abs(dy) < touchSlop) return false;
        View inner = container == null ? null : container.getScrollableView();
        boolean take = dy > 0 ? getScrollY() < maxY : getScrollY() > 0 && (inner == null || !inner.canScrollVertically(-1));
        if (take) lastY = ev.getRawY();
        return take;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) scrollBy(0, (int) (lastY - ev.getRawY()));
        lastY = ev.getRawY();
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, y);
        if (listener != null) listener.onScroll(y, maxY);
    }
}
