/*
 * Gives every RecyclerView item half the space on each side and a full space below, so two
 * side-by-side items end up about one space apart.
 */
package com.lorsaria.qudian.tools;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：左右各半，底部一个
 */
public class MySpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public MySpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving: a space of 5 gives 2 left and 2 right, so neighbours sit 4 apart, not
        // 5; top is never set here.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
    }
}
