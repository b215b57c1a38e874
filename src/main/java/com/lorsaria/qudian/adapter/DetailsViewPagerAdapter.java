/*
 * ViewPager adapter over a fixed list of HeaderViewPagerFragment pages, with optional titles from
 * tableTexts. Pages leaving the pager are hidden through the FragmentManager instead of being
 * removed, and shown again when instantiateItem returns them, so each fragment stays in the
 * manager once created.
 */
package com.lorsaria.qudian.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorsaria.qudian.fragments.HeaderViewPagerFragment;

import java.util.List;

public class DetailsViewPagerAdapter extends FragmentPagerAdapter {
    public List<HeaderViewPagerFragment> list;
    public FragmentManager fm;
    private String[] tableTexts = null;

    /**
     * Leaves list and fm null; both are public and must be set before the pager calls getCount or
     * instantiateItem.
     */
    public DetailsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public DetailsViewPagerAdapter(FragmentManager fm, List<HeaderViewPagerFragment> list) {
        super(fm);
        this.fm = fm;
        this.list = list;
    }

    public DetailsViewPagerAdapter(FragmentManager fm, List<HeaderViewPagerFragment> list, String[] tableTexts) {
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
    public HeaderViewPagerFragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tableTexts needs an entry for every page; without titles the base class's default title
        // is returned.
        if (null != tableTexts)
            return tableTexts[position];
        return super.getPageTitle(position);
    }

    @Override
    public HeaderViewPagerFragment instantiateItem(ViewGroup container, int position) {
        HeaderViewPagerFragment fragment = (HeaderViewPagerFragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // super.destroyItem is not called, so the fragment is hidden rather than detached and
        // keeps its view.
        HeaderViewPagerFragment fragment = list.get(position);
        fm.beginTransaction().hide(fragment).commit();
    }
}
