// Stand-in for the always library's LRecyclerView refresh header: a spinner shown while refreshing.
package com.always.library.View.LrRecycleview.view;

import android.content.Context;
import android.widget.ProgressBar;

public class ArrowRefreshHeader extends ProgressBar {
    public ArrowRefreshHeader(Context context) {
        super(context);
    }
}
