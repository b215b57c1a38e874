/*
 * Hosts three tab fragments in R.id.fl_content and switches among them by hiding and showing, so
 * each fragment is created once and keeps its state. initData wires the three tab labels and
 * setData opens the first tab. Each click maps a label id to a TabbarEnum value for
 * setTabSelection. The static instans points at the live activity so other classes can reach it.
 */
package com.lorsaria.qudian.activitys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.qudian.R;
import com.lorsaria.qudian.enums.TabbarEnum;
import com.lorsaria.qudian.fragments.AFragment;
import com.lorsaria.qudian.fragments.BFragment;
import com.lorsaria.qudian.fragments.CFragment;

/**
 * 主界面: 首页 书架 我的, in the order of TabbarEnum
 */
public class MainActivity extends BaseActivity {
    public static MainActivity instans = null;
    private TextView tv_shouye, tv_shujia, tv_wode;
    private TextView[] tabs;
    /**
     * Entry i must match the ordinal of its TabbarEnum value and tabs[i], because setTabSelection
     * pairs all three by position.
     */
    private Fragment[] fragments = {new AFragment(), new BFragment(), new CFragment()};

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        instans = this;
        // The three labels must already be set when initData runs, or setOnClickListener fails on
        // null.
        tabs = new TextView[]{tv_shouye, tv_shujia, tv_wode};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void setData() {
        set_Index();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shouye:
                setTabSelection(TabbarEnum.SHOUYE);
                break;
            case R.id.tv_shujia:
                setTabSelection(TabbarEnum.SHUJIA);
                break;
            case R.id.tv_wode:
                setTabSelection(TabbarEnum.WODE);
                break;
        }
    }

    /**
     * 显示首页
     */
    public void set_Index() {
        setTabSelection(TabbarEnum.SHOUYE);
    }

    /**
     * 显示对应的tab, 其它的隐藏; a fragment is added the first time it is shown
     */
    public void setTabSelection(TabbarEnum tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == tab.ordinal()) {
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.fl_content, fragments[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            // Only the chosen tab's label gets colorAccent; every other label, added or not, is
            // reset to defcolor4.
            tabs[i].setTextColor(getResources().getColor(i == tab.ordinal() ? R.color.colorAccent : R.color.defcolor4));
        }
        // Runs the transaction at once and does not throw if the state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer MainActivity has taken the slot.
        if (instans == this) {
            instans = null;
        }
    }
}
