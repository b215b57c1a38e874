/*
 * Shows a two-tab screen, comics at index 0 and novels at index 1, each as a fragment in a
 * ViewPager. setData builds the two fragments and the adapter and selects the first tab. Header
 * taps and page swipes both go through setTabSelection, which moves the pager, shows the matching
 * indicator view and bolds the matching title. The close button finishes the activity.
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
import com.lorsaria.qudian.fragments.ClassCaricature_Fragmeng;
import com.lorsaria.qudian.fragments.ClassNove_Fragmeng;

import java.util.ArrayList;
import java.util.List;

public class Classify_Activity extends BaseActivity {
    private RelativeLayout ll_linera;
    private TextView tv_manhua, tv_xiaoshuo;//阅读漫画  阅读小说
    private RelativeLayout rl_manhua, rl_nove, iv_finish;
    private View view_manhua;//阅读漫画
    private View view_xiaoshuo;//阅读小说
    private ViewPager viewPager;//当前滑动的列表
    private List<BaseFragment> fragmentsList;//漫画跟小说的Fragment 数据集
    /**
     * Updated on every page selection to the index of the page now shown.
     */
    private int currIndex;//viewPager滚动的页数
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

    @Override
    protected void setData() {
        initFragment();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
    @Override
    public void onResume() {
        super.onResume();
        if (ll_linera!= null) {
            // 0xff is full opacity, so the header background is drawn fully opaque each time the
            // activity comes back to the foreground.
            ll_linera.getBackground().setAlpha(0xff);
        }
    }
    private void initFragment() {
        // The list order is the tab order: position 0 is the comic fragment and position 1 the
        // novel fragment, matching the indices used by setTabSelection.
        fragmentsList = new ArrayList<>();
        //漫画
        fragmentsList.add(new ClassCaricature_Fragmeng());
        //小说
        fragmentsList.add(new ClassNove_Fragmeng());

        NoPreloadViewPagerAdapter adapter = new NoPreloadViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
        if (viewPager != null)
            viewPager.setAdapter(adapter);
        setTabSelection(0);//初始进入的时候去绑定第一个界面
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currIndex = i;
                // Swipes use the same setTabSelection as header taps, so the indicator and bold
                // title follow the page either way.
                setTabSelection(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示漫画，1表示小说。
     */
    private void setTabSelection(int index) {
        // Any index other than 0 or 1 changes nothing.
        switch (index) {
            case 0:
                view_manhua.setVisibility(View.VISIBLE);//
                view_xiaoshuo.setVisibility(View.GONE);//
                viewPager.setCurrentItem(0);
                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 1:
                view_manhua.setVisibility(View.GONE);//
                view_xiaoshuo.setVisibility(View.VISIBLE);//
                viewPager.setCurrentItem(1);
                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }

}
