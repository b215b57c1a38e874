/*
 * A confirmation screen with nothing to load, so setData is empty.
 */
package com.lorsaria.qudian.activitys;

import android.view.View;
import android.widget.TextView;

import com.lorsaria.qudian.R;

/**
 * 签到成功的提示
 */
public class SignOkActivity extends BaseActivity1 {
    private TextView tv_ok;

    @Override
    protected int getContentView() {
        return R.layout.activity_sign_ok;
    }

    @Override
    protected void initData() {
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        // The view id is not checked; tv_ok is the only view registered, so a tap on it closes the
        // screen.
        finish();
    }
}
