// Stand-in for the always library's scrollable container: a page of a HeaderViewPager names the view
// that scrolls inside it, so the header only comes back once that view is at its top.
package com.always.library.View.widget;

import android.view.View;

public interface ScrollableContainer {
    View getScrollableView();
}
