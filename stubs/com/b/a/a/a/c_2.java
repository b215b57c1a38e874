// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: c(id) finds a view of the row.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class c_2 extends RecyclerView.ViewHolder {
    public c_2(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T c(int viewId) {
        return (T) itemView.findViewById(viewId);
    }
}
