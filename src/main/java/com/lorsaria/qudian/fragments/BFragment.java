/*
 * Hosts two child pages in a ViewPager and keeps a pair of tab headers in step with it.
 * initFragment builds the page list, gives it to a no-preload adapter on the child fragment
 * manager, and registers a page listener. setData makes the two header layouts click targets. A
 * header click and a swipe both end in setTabSelection, which moves the pager and restyles the
 * headers, so one method keeps the tab look and the selected page aligned.
 */
package com.lorsaria.qudian.fragments;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.qudian.R;
import com.lorsaria.qudian.adapter.NoPreloadViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BFragment extends BaseFragment {

    private ViewPager viewPager;
    private RelativeLayout ll_linera,rl_manhua,rl_dongtai;
    /**
     * ViewPager的当前选中页
     */
    private int currIndex;

    /**
     * Fragment
     */
    private List<BaseFragment> fragmentsList;
    private TextView tv_manhua,tv_xiaoshuo;
    private View view_manhua,view_xiaoshuo;

    @Override
    protected int getContentView() {
        return R.layout.fragment_b;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void setData() {

        rl_manhua.setOnClickListener(this);
        rl_dongtai.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void initData() {
        initFragment();

    }

    /**
     * 初始化Fragment
     */

    private void initFragment() {
        // The order of pages in this list fixes the indices that setTabSelection uses: position 0
        // is the first fragment added and position 1 is the second.
        fragmentsList = new ArrayList<BaseFragment>();
        BCaricature_Fragment1 HomeFragm = new BCaricature_Fragment1();
        fragmentsList.add(HomeFragm);
        BNove_Fragment1 MessageFragm = new BNove_Fragment1();
        fragmentsList.add(MessageFragm);

        NoPreloadViewPagerAdapter myAdapter = new NoPreloadViewPagerAdapter(getChildFragmentManager(), fragmentsList);
        if (viewPager != null) {
            viewPager.setAdapter(myAdapter);
        }
        // Selects page 0 and styles its header before any swipe happens, so the first tab starts
        // out highlighted.
        setTabSelection(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This fires for swipes and for setCurrentItem calls that change the page. The
                // nested setTabSelection asks for the page the pager is already on, so the round
                // trip stops after one pass.
                currIndex =position;
                setTabSelection(position);




            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the header background back to full opacity, 255 on the 0–255 alpha scale, each time
        // the fragment resumes. The null check skips this when the layout is not bound.
        if(ll_linera!=null) ll_linera.getBackground().setAlpha(255);

    }

    @Override
    public void onClick(View v) {
        // Ids other than the two header layouts fall through and do nothing.
        switch (v.getId()){
            case R.id.rl_manhua:
                setTabSelection(0);
                break;
            case R.id.rl_dongtai:
                setTabSelection(1);
                break;

        }

    }
    /**
     * Index 0 shows the first underline view, gives its label the accent colour and bold type, and
     * greys out and un-bolds the other label. Index 1 does the mirror image. Any other index
     * changes nothing.
     */
    private void setTabSelection(int index) {

        switch (index){
            case 0://漫画

                view_manhua.setVisibility(View.VISIBLE);
                view_xiaoshuo.setVisibility(View.GONE);

                viewPager.setCurrentItem(0);
                tv_manhua.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_xiaoshuo.setTextColor(getResources().getColor(R.color.defcolor4));

                tv_xiaoshuo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_manhua.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


                break;
            case 1://小说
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


}
