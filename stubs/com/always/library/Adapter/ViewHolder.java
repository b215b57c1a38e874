// Stand-in for the always library's list view holder: finds the row's views and sets texts.
package com.always.library.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }
}
