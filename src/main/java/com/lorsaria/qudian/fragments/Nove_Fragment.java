/*
 * Fragment that only supplies the fragment_a layout to BaseFragment; it returns no scrollable
 * view, and its data, click and logic hooks do nothing.
 */
package com.lorsaria.qudian.fragments;

import android.view.View;

import com.lorsaria.qudian.R;

public class Nove_Fragment extends BaseFragment{
    @Override
    protected int getContentView() {
        return R.layout.fragment_a;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setData() {

    }
}
