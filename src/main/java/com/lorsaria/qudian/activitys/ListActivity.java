/*
 * Shows two pages, a ListCaricature_Fragment and a ListNove_Fragment, in a ViewPager under two
 * tabs. setData builds the pages and selects the first. Tab taps and swipes both go through
 * setTabSelection, which restyles the labels and underlines and moves the pager, so both paths end
 * in the same state.
 */
package com.lorsaria.qudian.activitys;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.qudian.R;
import com.lorsaria.qudian.adapter.NoPreloadViewPagerAdapter;
import com.lorsaria.qudian.fragments.BaseFragment;
import com.lorsaria.qudian.fragments.ListCaricature_Fragment;
import com.lorsaria.qudian.fragments.ListNove_Fragment;

import java.util.ArrayList;
import java.util.List;

public class ListActivity extends BaseActivity {
    private RelativeLayout iv_finish,ll_linera,rl_nove,rl_manhua;
    private TextView tv_manhua,tv_xiaoshuo;
    private View view_manhua,view_xiaoshuo;
    private ViewPager viewPager;
    private List<BaseFragment> fragmentsList;
    /**
     * The last page reported by onPageSelected.
     */
    private int currIndex;

    @Override
    protected int getContentView() {
        return R.layout.activity_list;
    }

    @Override
    protected void initData() {
        iv_finish.setOnClickListener(this);
        rl_manhua.setOnClickListener(this);
        rl_nove.setOnClickListener(this);
    }
    private void initFragment() {
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new ListCaricature_Fragment());
        fragmentsList.add(new ListNove_Fragment());
        // The fragment list order fixes the page indexes: 0 is the ListCaricature_Fragment page
        // and 1 the ListNove_Fragment page.
        NoPreloadViewPagerAdapter mAdapter = new NoPreloadViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
        if (viewPager != null) {
            viewPager.setAdapter(mAdapter);
        }
        // Runs before the listener is attached, and page 0 is already current, so no callback
        // follows.
        setTabSelection(0);
        //页面切换监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Swipes land here; restyling the tabs keeps them matched to the page.
                currIndex = position;
                setTabSelection(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rl_manhua:
                setTabSelection(0);
                break;
            case R.id.rl_nove:
                setTabSelection(1);
                break;
        }
    }
    /**
     * A tab tap on page 0 for index 1 moves the pager, which fires onPageSelected(1) and calls
     * back here. That second setCurrentItem(1) targets the current page and fires nothing, so the
     * cycle stops. Indexes other than 0 and 1 change nothing.
     */
    private void setTabSelection(int index) {
        switch (index) {
            //漫画
            case 0:
                // The unselected underline is GONE rather than INVISIBLE, so it takes no space.
                view_manhua.setVisibility(View.VISIBLE);
                view_xiaoshuo.setVisibility(View.GONE);
                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The selected label gets colorAccent and the other defcolor4.
                tv_manhua.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_xiaoshuo.setTextColor(getResources().getColor(R.color.defcolor4));
                viewPager.setCurrentItem(0);
                break;
            case 1:
                view_manhua.setVisibility(View.GONE);
                view_xiaoshuo.setVisibility(View.VISIBLE);
                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_manhua.setTextColor(getResources().getColor(R.color.defcolor4));
                tv_xiaoshuo.setTextColor(getResources().getColor(R.color.colorAccent));
                viewPager.setCurrentItem(1);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns, ll_linera's background is set back to full opacity.
        if (ll_linera != null) {
            ll_linera.getBackground().setAlpha(255);
        }
    }

    @Override
    protected void setData() {
        // The pages are built here rather than in initData.
        initFragment();
    }
}
