/*
 * Abstract fragment base whose subclasses supply their scrollable view through getScrollableView.
 */
package com.lorsaria.qudian.fragments;

import android.support.v4.app.Fragment;

public abstract class HeaderViewPagerFragment extends Fragment  implements com.always.library.View.widget.ScrollableContainer {

}
