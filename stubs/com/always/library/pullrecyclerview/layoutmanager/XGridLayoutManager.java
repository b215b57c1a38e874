// Stand-in for the always library's XGridLayoutManager: the support GridLayoutManager.
package com.always.library.pullrecyclerview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class XGridLayoutManager extends GridLayoutManager {
    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
