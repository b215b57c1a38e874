// Stand-in for the always library's PullRecyclerView view holder: the library's list view holder, which finds
// the row's views and sets texts.
package com.always.library.pullrecyclerview;

import android.view.View;

import com.always.library.Adapter.ViewHolder;

public class BaseViewHolder extends ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
