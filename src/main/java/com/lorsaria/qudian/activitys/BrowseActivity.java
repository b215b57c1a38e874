/*
 * Shows two fragment pages, Browse_Caricature_Fragment at index 0 and Browse_Nove_Fragment at
 * index 1, in a ViewPager with two tab headers. Header taps and page swipes both go through
 * setTabSelection. It moves the indicator, bold type and accent color to the chosen tab and sets
 * the pager's current item, so headers and pages stay in step. The pager is built in setData,
 * after BaseActivity has bound the view fields by name.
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
import com.lorsaria.qudian.fragments.Browse_Caricature_Fragment;
import com.lorsaria.qudian.fragments.Browse_Nove_Fragment;

import java.util.ArrayList;
import java.util.List;

/*
    我的浏览
 */
public class BrowseActivity extends BaseActivity {

    /**
     * Bound by name to R.id through BaseActivity's reflection, so each name must match a view id
     * in activity_browse.
     */
    private RelativeLayout iv_finish;

    private RelativeLayout rl_manhua;  //漫画
    private RelativeLayout rl_nove;   //小说
    private TextView tv_manhua;
    private TextView tv_xiaoshuo;

    private View view_manhua;
    private View view_xiaoshuo;

    private List<BaseFragment> fragmentsList;
    private ViewPager viewPager;

    private int currIndex; //当前索引

    private RelativeLayout ll_linera;

    /**
     * 初始化fragment
     */
    private void initFragment() {
        fragmentsList = new ArrayList<BaseFragment>();
        fragmentsList.add(new Browse_Caricature_Fragment());
        fragmentsList.add(new Browse_Nove_Fragment());

        NoPreloadViewPagerAdapter adapter = new NoPreloadViewPagerAdapter(getSupportFragmentManager(), fragmentsList);

        if (viewPager != null) {
            viewPager.setAdapter(adapter);
        }
        // Runs before the listener is attached, so this first call only styles the headers and
        // shows page 0.
        setTabSelection(0);

        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // A header tap calls setTabSelection, and its setCurrentItem fires this callback,
            // which calls setTabSelection again. The nested setCurrentItem asks for the page that
            // is already current, so ViewPager fires no further callback and the recursion stops.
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
        // Index values other than 0 and 1 change nothing. Each case sets both headers, so no style
        // from the previous tab is left behind.
        switch (index) {
            case 0:
                view_manhua.setVisibility(View.VISIBLE);
                view_xiaoshuo.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);

                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_manhua.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_xiaoshuo.setTextColor(getResources().getColor(R.color.defcolor4));

                break;

            case 1:

                tv_manhua.setTextColor(getResources().getColor(R.color.defcolor4));
                tv_xiaoshuo.setTextColor(getResources().getColor(R.color.colorAccent));
                view_manhua.setVisibility(View.GONE);
                view_xiaoshuo.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_browse;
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

    @Override
    public void onResume() {
        super.onResume();

        if (ll_linera != null) {
            // Sets the background to full opacity, 255 on the 0 to 255 scale, each time the screen
            // returns to the front.
            ll_linera.getBackground().setAlpha(255);
        }
    }
}
