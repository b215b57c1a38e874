/*
 * ViewPager adapter over a fixed list of BaseFragment pages with optional titles from tableTexts.
 * instantiateItem shows the fragment that the base class returns, and destroyItem hides it instead
 * of removing it, so fragments stay in the FragmentManager and keep their views between visits.
 */
package com.lorsaria.qudian.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorsaria.qudian.fragments.BaseFragment;

import java.util.List;

public class NoPreloadViewPagerAdapter extends FragmentPagerAdapter {
    public List<BaseFragment> list;
    public FragmentManager fm;
    private String[] tableTexts = null;

    /**
     * Leaves list and fm null; both are public and must be set before the pager uses this adapter.
     */
    public NoPreloadViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public NoPreloadViewPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        this.fm = fm;
        this.list = list;
    }

    public NoPreloadViewPagerAdapter(FragmentManager fm, List<BaseFragment> list, String[] tableTexts) {
        super(fm);
        this.fm = fm;
        this.list = list;
        this.tableTexts = tableTexts;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BaseFragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tableTexts must cover every position; without it the base class's default title is
        // returned.
        if (null != tableTexts)
            return tableTexts[position];
        return super.getPageTitle(position);
    }

    @Override
    public BaseFragment instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the fragment up by position in list rather than using object, then hides it with a
        // plain commit.
        BaseFragment fragment = list.get(position);
        fm.beginTransaction().hide(fragment).commit();
    }
}
