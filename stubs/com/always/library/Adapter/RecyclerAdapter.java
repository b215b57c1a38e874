// Stand-in for the always library's list adapter base: holds the items that clear() and add(list) change.
package com.always.library.Adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final List<T> data = new ArrayList<>();

    public void clear() {
        data.clear();
    }

    public void add(List<T> items) {
        data.addAll(items);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
