/*
 * Bottom dialog that shows the cached gold balance next to the amount passed in as need_gold, and
 * offers either to close or to open RechargeActivity. A static payActivity reference lets other
 * code close it through close_activity. However it ends, onDestroy calls set_lastpage on
 * DetailsFragment_B.instans when that instance exists.
 */
package com.lorsaria.qudian.activitys;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.qudian.R;
import com.lorsaria.qudian.fragments.DetailsFragment_B;
import com.lorsaria.qudian.util.TheUtils;

/**
 * 支付的dialog
 */
public class ShowgoPayActivity extends BaseActivity1 {
    private ImageView iv_close;
    private TextView tv_chongzhi;
    private TextView tv_user_gold, tv_gold;
    private String user_gold, need_gold;

    /**
     * Set to the newest instance in initData so other screens can call close_activity on it.
     */
    public static ShowgoPayActivity payActivity = null;

    public void close_activity() {
        finish();
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_go_show_pay;
    }

    @Override
    protected void initData() {
        payActivity = this;
        user_gold = TheUtils.getHuanCun(ShowgoPayActivity.this, "gold");
        need_gold = getIntent().getStringExtra("need_gold");
        tv_user_gold.setText(user_gold);
        // The needed amount is padded with a space on each side; a missing extra is concatenated
        // and shown as "null".
        tv_gold.setText(" " + need_gold + " ");

        iv_close.setOnClickListener(this);
        tv_chongzhi.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Bottom gravity at the full display width, shifted by 10 pixels on x and y; the height is
        // left as the layout gave it.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.x = 10;
        layoutParams.y = 10;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams.width = 1 * wm.getDefaultDisplay().getWidth();
        layoutParams.height = 1 * layoutParams.height;
        wm.updateViewLayout(decorView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                close_activity();
                break;
            case R.id.tv_chongzhi:
                // The dialog is finished after recharge starts, so onDestroy still calls
                // set_lastpage.
                startActivity(RechargeActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DetailsFragment_B.instans != null) {
            DetailsFragment_B.instans.set_lastpage();
        }
    }
}
