// Stand-in for the always library's BannerView: a ViewPager of pages made by a ViewFactory from a
// data list, with a bar of dots (padding set by setBarPadding) and turning every 3 s once start() is called.
package com.always.library.BannerView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerView<T> extends FrameLayout {
    public interface ViewFactory<T> {
        View create(T item, int position, ViewGroup container);
    }

    private final ViewPager pager;
    private final LinearLayout bar;
    private ViewFactory<T> factory;
    private List<T> list = new ArrayList<>();
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
            postDelayed(this, 3000);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < bar.getChildCount(); i++) bar.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
            }
        });
    }

    public void setBarPadding(int left, int top, int right, int bottom) {
        bar.setPadding(left, top, right, bottom);
    }

    public void setViewFactory(ViewFactory<T> factory) {
        this.factory = factory;
    }

    public void setDataList(List<T> list) {
        this.list = list;
        bar.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            View v = new View(getContext());
            v.setBackground(dot);
            v.setAlpha(i == 0 ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.setMargins(8, 0, 8, 0);
            bar.addView(v, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BannerView.this.list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = factory.create(BannerView.this.list.get(position), position, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void start() {
        removeCallbacks(turn);
        postDelayed(turn, 3000);
    }
}
