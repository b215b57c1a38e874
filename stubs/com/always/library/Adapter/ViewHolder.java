// Stand-in for the always library's list view holder: finds the row's views and sets texts.
package com.always.library.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View y() {
        return itemView;
    }

    public View c(int id) {
        return itemView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V d(int id) {
        return (V) c(id);
    }

    public void a(int id, String text) {
        ((TextView) d(id)).setText(text);
    }
}
