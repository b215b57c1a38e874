/*
 * Holds two fragment pages, ListCaricature_Fragment at index 0 and Nove_Fragment at index 1, in a
 * ViewPager under two tab headers. Header taps and page swipes both end in setTabSelection, which
 * shows the indicator under the chosen tab, hides the other one and sets the current page. The
 * pager and its listener are set up in setData, after the view fields are bound.
 */
package com.lorsaria.qudian.activitys;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorsaria.qudian.R;
import com.lorsaria.qudian.adapter.NoPreloadViewPagerAdapter;
import com.lorsaria.qudian.fragments.BaseFragment;
import com.lorsaria.qudian.fragments.ListCaricature_Fragment;
import com.lorsaria.qudian.fragments.Nove_Fragment;

import java.util.ArrayList;
import java.util.List;

/*
    漫画
 */
public class CaricatureActivity extends BaseActivity {

    /**
     * Filled by BaseActivity's reflection, which matches field names to R.id, so each name must
     * match an id in activity_cuaricature.
     */
    private RelativeLayout iv_finish;
    private RelativeLayout rl_manhua;  //漫画
    private RelativeLayout rl_nove;   //小说
    private View view_manhua;
    private View view_xiaoshuo;

    private List<BaseFragment> fragmentsList;
    private ViewPager viewPager;

    private int currIndex; //当前索引

    /**
     * 初始化fragment
     */
    private void initFragment() {
        fragmentsList = new ArrayList<BaseFragment>();
        fragmentsList.add(new ListCaricature_Fragment());
        fragmentsList.add(new Nove_Fragment());

        NoPreloadViewPagerAdapter adapter = new NoPreloadViewPagerAdapter(getSupportFragmentManager(), fragmentsList);

        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        // Runs before the listener is attached, so the first selection only shows the tab 0
        // indicator and page 0.
        setTabSelection(0);

        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A header tap sets the current item, which calls back here and repeats
            // setTabSelection once; the second setCurrentItem targets the page that is already
            // current, so no further callback fires.
            public void onPageSelected(int arg0) {
                currIndex = arg0;
                setTabSelection(arg0);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /*
     * 根据选项卡的切换，改变ViewPager
     */
    private void setTabSelection(int index) {
        // Only the two indicator views and the current page change here; the header text is not
        // restyled.
        switch (index) {
            case 0:
                view_manhua.setVisibility(View.VISIBLE);
                view_xiaoshuo.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);

                break;

            case 1:

                view_manhua.setVisibility(View.GONE);
                view_xiaoshuo.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cuaricature;
    }

    @Override
    protected void initData() {
        iv_finish.setOnClickListener(this);
        rl_manhua.setOnClickListener(this);  //漫画点击事件
        rl_nove.setOnClickListener(this);   //小说点击事件
    }

    @Override
    protected void setData() {
        initFragment();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;

            case R.id.rl_manhua:  //漫画
                setTabSelection(0);
                break;

            case R.id.rl_nove:  //小说

                setTabSelection(1);

                break;
            default:
                break;
        }
    }
}
