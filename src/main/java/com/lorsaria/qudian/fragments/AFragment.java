/*
 * Builds the home tab: a pull-to-refresh list whose header holds an image carousel and three entry
 * buttons, and whose rows are titled sections of books. setData calls bindHot_List, which creates
 * the row adapter, attaches the header and starts a pull refresh. Refreshes and the comic/novel
 * toggle both go through gethttp_data, which posts the request, parses the reply into a Data
 * object, rebinds the header carousel and refills home_list. Each row picks its layout by
 * position: row 0 is a two-column grid of four books, row 1 an ad carousel plus a five-book grid
 * with a wide first cell, and row 2 another five-book grid. The static type field is shared by the
 * request, the click handlers and every detail launch, and data must hold a parsed reply before
 * row 1 or either carousel binds.
 */
package com.lorsaria.qudian.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.BannerView.BannerView;
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.Classify_Activity;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.ListActivity;
import com.lorsaria.qudian.activitys.SearchActivity;
import com.lorsaria.qudian.adapter.New_bookAdapter;
import com.lorsaria.qudian.adapter.Zhubo_lijianAdapter;
import com.lorsaria.qudian.bean.Banner_bean;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Index_bean;
import com.lorsaria.qudian.bean.Shujs_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.tools.MySpacesItemDecoration;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.SpacesItemDecoration;
import com.lorsaria.qudian.util.TheUtils;
import com.zhouwei.mzbanner.MZBannerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Uses BaseFragment's layout hooks, loading layout and startActivity(Class) helper. The fragment
 * itself is the click listener for the search views, the toggle and the two navigation buttons in
 * the header.
 */
public class AFragment extends BaseFragment {

    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    /**
     * Rows backing the outer adapter. The adapter is built over this same list object, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private List<Comic_bean> home_list;
    private ImageView iv_search;
    private TextView et_selete;
    private PullRecyclerView recyclerview;
    /**
     * Last parsed reply, null until the first successful response. Row 1 and initBanner read
     * data.adv directly, so rows must not bind before a reply is parsed.
     */
    private Data data;
    private RelativeLayout rl_title;
    LinearLayout ll_manhua;
    ImageView iv_manhua;
    TextView tv_nove;
    private MySpacesItemDecoration itemDecoration;
    private SpacesItemDecoration newbook_itemDecoration;
    private com.always.library.Adapter.RecyclerAdapter<Shujs_bean> hot_adapter;
    /**
     * Header view inflated in bindHot_List. gethttp_data's response looks up the header carousel
     * inside it, so it has to exist before the first reply arrives.
     */
    private View convertView;
    /**
     * Content kind sent with every home request and with every detail launch; onClick flips it
     * between 1 and 2. It is static so the static banner factory can read it, which also means it
     * is shared by every instance of this fragment.
     */
    public static int type = 1;
    /**
     * Decremented on each load-more and reset to 0 after each pull refresh; load-more is enabled
     * only while it is above 0.
     */
    private int pageSize = 0;
    private String key = "";
    int top4_index = 0;
    Zhubo_lijianAdapter multipleItemAdapter;

    @Override
    protected int getContentView() {
        return R.layout.fragment_a;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void initData() {
        // Both spacing decorations are built once and reused by every row, so the remove-then-add
        // calls in the row binders always act on the same instances. et_selete and iv_search must
        // already be bound when this runs.
        itemDecoration = new MySpacesItemDecoration(30);
        newbook_itemDecoration = new SpacesItemDecoration(20);
        home_list = new ArrayList<>();
        et_selete.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setData() {
        //设置热门列表数据
        bindHot_List();
    }


    /**
     * 首页列表 绑定数据
     */
    private void bindHot_List() {
        // One column, so each section row spans the full width and lays out its own inner grid.
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 1));
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(), R.layout.item_tuijian, home_list) {

            @Override
            protected void convert_item(final com.always.library.pullrecyclerview.BaseViewHolder holder, final Object object, final int position) {
                // Rows are Comic_bean sections from Data.content. The position decides which of
                // three layouts a section gets; rows at position 3 or later only get their title.
                final Comic_bean shujs_bean = (Comic_bean) object;
                final LRecyclerView recyclerView = holder.getItemView().findViewById(R.id.lv_love);
                ImageView iv_heder = holder.getItemView().findViewById(R.id.iv_heder);
                final MZBannerView banner = holder.getItemView().findViewById(R.id.banner);

                holder.setText(R.id.tv_title, shujs_bean.title);
                if (position == 0) {
                    iv_heder.setImageResource(R.mipmap.a_renqituijian);
                    List<Shujs_bean> top4 = new ArrayList<>();
                    // With fewer than four books the grid is bound to an empty list rather than
                    // partially filled.
                    if (shujs_bean.list.size() >= 4) {
                        for (int i = 0; i < 4; i++) {
                            top4.add(shujs_bean.list.get(i));
                        }
                    }
                    bindrenqi_List(recyclerView, top4);
                } else if (position == 1) {
                    // A missing or empty ad list hides the carousel, but the row still binds its
                    // five-book grid below.
                    if (data.adv == null || data.adv.size() == 0) {
                        banner.setVisibility(View.GONE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                        // Only the first ad's size sets the carousel height for all ads: size 1
                        // gives 130dp, any other value gives 100dp.
                        if (data.adv.get(0).getSize() == 1) {
                            // 融合广告
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
                            lp.height = TheUtils.dip2px(getActivity(), 130);
                            banner.setLayoutParams(lp);
                        } else {
                            // 横版广告
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) banner.getLayoutParams();
                            lp.height = TheUtils.dip2px(getActivity(), 100);
                            banner.setLayoutParams(lp);
                        }

                        // initBanner reads data.adv again, so data must still hold the reply this
                        // row was built from.
                        initBanner(banner);
                    }
                    iv_heder.setImageResource(R.mipmap.a_zhubian);
                    List<Shujs_bean> top5 = new ArrayList<>();
                    if (shujs_bean.list.size() >= 5) {
                        for (int i = 0; i < 5; i++) {
                            top5.add(shujs_bean.list.get(i));
                        }
                    }
                    init_recycler(recyclerView, top5);
                } else if (position == 2) {
                    iv_heder.setImageResource(R.mipmap.a_newbook);
                    List<Shujs_bean> top5 = new ArrayList<>();
                    if (shujs_bean.list.size() >= 5) {
                        for (int i = 0; i < 5; i++) {
                            top5.add(shujs_bean.list.get(i));
                        }
                    }
                    init_recycler_newbook(recyclerView, top5);
                }
                // Each bind sets a fresh listener that captures this row's position and section,
                // replacing the one set on the previous bind.
                holder.getItemView().findViewById(R.id.ll_huanyihuan).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rotates the section by one page: the first four books move to the end
                        // and the new first four are shown. Example with books A to F: the list
                        // becomes E,F,A,B,C,D and E,F,A,B are displayed. The rotated list is
                        // written back into the section, so later taps and rebinds continue from
                        // it.
                        if (position == 0) {
                            if (shujs_bean.list.size() >= 4) {
                                List<Shujs_bean> top4 = new ArrayList<>();
                                List<Shujs_bean> listNum = new ArrayList<>();
                                listNum.addAll(shujs_bean.list);
                                for (int j = 0; j < 4; j++) {
                                    top4.add(shujs_bean.list.get(j));
                                    listNum.remove(0);
                                }
                                for (int i = 0; i < top4.size(); i++) {
                                    listNum.add(top4.get(i));
                                }
                                shujs_bean.list = listNum;
                                List<Shujs_bean> top4_to = new ArrayList<>();
                                for (int i = 0; i < 4; i++) {
                                    top4_to.add(listNum.get(i));
                                }
                                bindrenqi_List(recyclerView, top4_to);
                                // bindrenqi_List has already replaced and notified hot_adapter, so
                                // this extra notify only refreshes that new adapter.
                                if (hot_adapter != null) {
                                    hot_adapter.notifyDataSetChanged();
                                }
                            }

                        } else if (position == 1) {
                            // Same rotation with a page of five for the featured grid. Sections
                            // with fewer than five books ignore the tap.
                            if (shujs_bean.list.size() >= 5) {
                                List<Shujs_bean> top5 = new ArrayList<>();
                                List<Shujs_bean> listNum = new ArrayList<>();
                                listNum.addAll(shujs_bean.list);
                                for (int j = 0; j < 5; j++) {
                                    top5.add(shujs_bean.list.get(j));
                                    listNum.remove(0);
                                }
                                for (int i = 0; i < top5.size(); i++) {
                                    listNum.add(top5.get(i));
                                }
                                shujs_bean.list = listNum;
                                List<Shujs_bean> top5_to = new ArrayList<>();
                                for (int i = 0; i < 5; i++) {
                                    top5_to.add(listNum.get(i));
                                }
                                init_recycler(recyclerView, top5_to);
                            }
                        } else if (position == 2) {
                            // Same five-book rotation, rebound through the new-book adapter.
                            if (shujs_bean.list.size() >= 5) {
                                List<Shujs_bean> top5 = new ArrayList<>();
                                List<Shujs_bean> listNum = new ArrayList<>();
                                listNum.addAll(shujs_bean.list);
                                for (int j = 0; j < 5; j++) {
                                    top5.add(shujs_bean.list.get(j));
                                    listNum.remove(0);
                                }
                                for (int i = 0; i < top5.size(); i++) {
                                    listNum.add(top5.get(i));
                                }
                                shujs_bean.list = listNum;
                                List<Shujs_bean> top5_to = new ArrayList<>();
                                for (int i = 0; i < 5; i++) {
                                    top5_to.add(listNum.get(i));
                                }
                                init_recycler_newbook(recyclerView, top5_to);
                            }
                        }
                    }
                });
            }
        };
        recyclerview.setAdapter(adapter);
        recyclerview.setColorSchemeResources(R.color.colorAccent);
        recyclerview.enablePullRefresh(true);
        recyclerview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            // Decrements pageSize, then after 1500 ms re-requests the home data and ends both
            // indicators. Load-more stays enabled only while pageSize is still positive.
            public void onLoadMore() {
                pageSize--;
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        recyclerview.onRefreshCompleted();
                        recyclerview.onLoadCompleted();
                        recyclerview.enableLoadMore(pageSize > 0);
                    }
                }, 1500);
            }

            // Clears the rows and starts an asynchronous request. The notify right after shows the
            // emptied list, and the rows return when onResponse refills home_list. The refresh
            // indicator is ended before that reply arrives.
            public void onPullRefresh() {
                showLoadingLayout();
                home_list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                recyclerview.onRefreshCompleted();
                if (pageSize > 0) {
                    recyclerview.enableLoadMore(true);
                } else {
                    recyclerview.enableLoadMore(false);
                }
                // The reset comes after load-more has been enabled or disabled from the old value,
                // so the next pull starts again from 0.
                pageSize = 0;
            }
        });
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);
        // Header with the top carousel, the comic/novel toggle and the chart and category buttons;
        // the buttons route to onClick below.
        convertView = View.inflate(getContext(), R.layout.layout_banner, null);
        ll_manhua = (LinearLayout) convertView.findViewById(R.id.ll_manhua);
        iv_manhua = (ImageView) convertView.findViewById(R.id.iv_manhua);
        tv_nove = (TextView) convertView.findViewById(R.id.tv_nove);
        LinearLayout ll_bangdan = (LinearLayout) convertView.findViewById(R.id.ll_bangdan);
        LinearLayout ll_fenlei = (LinearLayout) convertView.findViewById(R.id.ll_fenlei);
        ll_manhua.setOnClickListener(this);
        ll_bangdan.setOnClickListener(this);
        ll_fenlei.setOnClickListener(this);
        recyclerview.addHeaderView(convertView);
        // Starts the first load through the pull-refresh path. The header and its views are
        // assigned above, so the reply can reach the carousel inside convertView.
        recyclerview.refreshWithPull();
        // Installs the listener that shows or hides the title bar by scroll position.
        set_gone();
    }

    /**
     * 获取首页接口数据
     */
    private void gethttp_data() {
        // Request body: content type plus the source and download-type values from TheNote,
        // serialized with fastjson.
        Index_bean index_bean = new Index_bean();
        //  1 小说  2 漫画
        index_bean.setType(type);
        index_bean.setSource(TheNote.source);
        index_bean.setAndroid_type(TheNote.DOWNTYPE);
        // Stays empty if Jiami throws, and the request is still sent with that empty value.
        String str = "";
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(index_bean));//加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The serialized body goes out as a single form parameter named str.
        com.always.library.http.OkHttpUtils.post().url(TheNote.get_index)
                .addParams("str", str)
                .build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the loading layout is hidden and a toast is shown; home_list keeps
                // whatever it held, which after a pull refresh is nothing.
                hideLoadingLayout();
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                hideLoadingLayout();
                try {
                    // The payload comes in data.str and is passed through Decrypt, then parsed by
                    // Gson. Any exception in this block is caught and only printed.
                    String result = FileCryptoUtils.Decrypt(response.getData().str);
                    com.always.library.utils.LogUtils.d("", "" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<Data>() {
                    }.getType();
                    // data is replaced before the header carousel and the rows rebind, because
                    // both read from it.
                    data = gson.fromJson(result, type);
                    final BannerView mBannerView = (BannerView) convertView.findViewById(R.id.banner);
                    getBanner(mBannerView);//获取轮播图

                    // Contents are replaced in place so the adapter's reference to home_list stays
                    // valid.
                    home_list.clear();
                    home_list.addAll(data.content);
                    adapter.notifyDataSetChanged();
                    hideLoadingLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化banner
    private void initBanner(MZBannerView mMzBannerView) {
        // 设置页面点击监听
        mMzBannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            // Taps on ad pages are handled by the view holder's own image click, not here.
            @Override
            public void onPageClick(View v, int position) {

            }
        });
        // 设置页面切换监听
        mMzBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Indicator dots are centred with no padding.
        mMzBannerView.setIndicatorVisible(true);
        mMzBannerView.setIndicatorAlign(MZBannerView.IndicatorAlign.CENTER);
        mMzBannerView.setIndicatorPadding(0, 0, 0, 0);
        // 动态绑定布局
        mMzBannerView.setPages(data.adv, new com.zhouwei.mzbanner.holder.MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                // Each page holder is given the whole ad list; the ad actually shown comes from
                // the data argument of onBind.
                return new BannerViewHolder(data.adv);
            }
        });
        // Starts automatic paging once the pages are set.
        mMzBannerView.start();//开启轮播
    }
    //banner 轮播图数据绑定
    public static class BannerViewHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<Data.Adv> {
        /**
         * Set in createView and used in onBind, so createView must run first for each holder.
         */
        private ImageView mImageView;
        private List<Data.Adv> banners;

        public BannerViewHolder(List<Data.Adv> banners) {
            this.banners = banners;
        }

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(final Context context, final int position, final Data.Adv data) {
            // 数据绑定
            TheUtils.load_FitCenter_Image(context, data.getAdv_image(), mImageView, 1);
            // A tap first reports the ad id through advpv, then opens the ad URL with a VIEW
            // intent from the given context.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(data.getUrl());
                    advpv(data.getAdvid());
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Reports an ad tap by posting {"advid": id}, passed through Jiami, as the str parameter. The
     * reply is only decoded and logged and errors are printed, so nothing is returned to the
     * caller.
     */
    public static void advpv(String advid) {
        Map<String, String> value = new HashMap<>();
        value.put("advid", advid);
        String post = com.alibaba.fastjson.JSON.toJSONString(value);
        try {
            post = FileCryptoUtils.Jiami(post);
            System.out.println("miwen" + post);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.advpv)
                .addParams("str", post)
                .build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                try {
                    String miwen = response.getData().str;
                    String result = FileCryptoUtils.Decrypt(miwen);
                    com.always.library.utils.LogUtils.d("", "" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    //小说头部轮播图
    public void getBanner(BannerView bannerview) {
        // Does nothing until a reply has been parsed. Each call sets the factory and the item list
        // again and restarts the carousel with data.banner.
        if (data != null) {
            bannerview.setBarPadding(0, 0, 0, 20);
            bannerview.setViewFactory(new BannerViewFactory());
            bannerview.setDataList(data.banner);
            bannerview.start();
        }
    }

    /**
     * Creates one rounded, centre-cropped image per header banner item. A tap opens
     * DetailsActivity for that item.
     */
    public static class BannerViewFactory implements BannerView.ViewFactory<Banner_bean> {

        @Override
        public View create(final Banner_bean item, int position, final ViewGroup container) {
            ImageView imageView = new ImageView(container.getContext());
            TheUtils.loadRound_CenterCrop_Image(container.getContext(), item.getImage_url(), imageView, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(container.getContext(), DetailsActivity.class);
                    // The id is sent as a String extra, and the type extra carries the current
                    // static content type.
                    intent.putExtra("id", item.getId() + "");
                    intent.putExtra("type", type);
                    container.getContext().startActivity(intent);
                }
            });
            return imageView;
        }
    }

    //绑定热门小说数据
    private void bindrenqi_List(final LRecyclerView recycler, final List<Shujs_bean> list) {
        // Two-column grid: four books fill two rows of two.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // A new adapter is created on every bind and stored in hot_adapter, so the field always
        // points at the adapter built most recently for row 0.
        hot_adapter = new com.always.library.Adapter.CommonAdapter<Shujs_bean>(getActivity(), R.layout.item_fragment_a) {
            @Override
            protected void convert(com.always.library.Adapter.ViewHolder viewHolder, final Shujs_bean recommend, int position) {
                LinearLayout ll_item = viewHolder.getItemView().findViewById(R.id.ll_item);
                ImageView iv_img = viewHolder.findView(R.id.iv_img);
                viewHolder.setText(R.id.late_title, recommend.name);
                viewHolder.setText(R.id.tv_author, recommend.author);

                TheUtils.loadRound_CenterCrop_Image(mContext, recommend.getCover(), iv_img, 10);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening details uses the fragment's context, together with the book id
                        // as a string and the current type.
                        Intent intent = new Intent(AFragment.this.getContext(), DetailsActivity.class);
                        intent.putExtra("id", recommend.id + "");
                        intent.putExtra("type", type);
                        AFragment.this.startActivity(intent);
                    }
                });
            }
        };
        // The common adapter is wrapped in LRecyclerViewAdapter before it is set on the
        // LRecyclerView.
        recycler.setAdapter(new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(hot_adapter));
        // Removing the shared decoration first stops a row that is bound again from holding it
        // twice.
        recycler.removeItemDecoration(itemDecoration);
        recycler.addItemDecoration(itemDecoration);
        // The inner grid has pull and load-more turned off; only the outer list refreshes.
        recycler.setLoadMoreEnable(false);
        recycler.setRefreshEnabled(false);
        // The new adapter is filled with exactly the list passed in, which may be empty.
        hot_adapter.clear();
        hot_adapter.add(list);
        hot_adapter.notifyDataSetChanged();
    }

    /**
     * 主编力荐列表
     *
     * @param recyclerView
     */
    private void init_recycler(final LRecyclerView recyclerView, final List<Shujs_bean> listsqk) {
        // Both shared decorations are removed, but only itemDecoration is added back, so a row
        // that switches layout ends up with the same spacing.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.removeItemDecoration(newbook_itemDecoration);
        /**重新添加分割线*/
        recyclerView.addItemDecoration(itemDecoration);
        // 第一项占满两列，其余各占一列
        for (int i = 0; i < listsqk.size(); i++) {
            // Worked case with five books: item 0 gets type 2 and fills the first row, and items 1
            // to 4 get type 1 and fill two rows of two.
            if (i == 0) {
                listsqk.get(i).itemType = 2;
            } else {
                listsqk.get(i).itemType = 1;
            }
        }
        // Overwrites the field with the adapter for the latest row-1 bind.
        multipleItemAdapter = new Zhubo_lijianAdapter(listsqk, type);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        multipleItemAdapter.setSpanSizeLookup(new com.chad.library.adapter.base.BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // The item type is returned directly as the span, so it must be 1 or 2 to fit the
                // two-column grid set above.
                return listsqk.get(i).getItemType();
            }
        });
        recyclerView.setAdapter(multipleItemAdapter);
    }

    /**
     * 新书列表
     *
     * @param recyclerView
     */
    private void init_recycler_newbook(LRecyclerView recyclerView, final List<Shujs_bean> listsqk) {
        // Same layout rules as init_recycler, but the grid is bound through New_bookAdapter.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.removeItemDecoration(newbook_itemDecoration);
        /**重新添加分割线*/
        recyclerView.addItemDecoration(itemDecoration);
        // 第一项占满两列，其余各占一列
        for (int i = 0; i < listsqk.size(); i++) {
            if (i == 0) {
                listsqk.get(i).itemType = 2;
            } else {
                listsqk.get(i).itemType = 1;
            }
        }
        // A local adapter that hides the field of the same name; the field keeps pointing at the
        // featured-grid adapter.
        New_bookAdapter multipleItemAdapter = new New_bookAdapter(listsqk, type);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        multipleItemAdapter.setSpanSizeLookup(new com.chad.library.adapter.base.BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // As above, the span equals the item type set in the loop.
                return listsqk.get(i).getItemType();
            }
        });
        recyclerView.setAdapter(multipleItemAdapter);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the search views, the header toggle and the two navigation buttons.
        switch (v.getId()) {
            case R.id.et_selete:
                //搜索
                startActivity(SearchActivity.class);
                break;
            case R.id.iv_search:
                //搜索
                startActivity(SearchActivity.class);
                break;
            case R.id.ll_manhua:
                // Flips the content type, swaps the toggle icon and clears its label. The rows are
                // then emptied and reloaded, and the reply refills them for the new type.
                if (type == 1) {
                    type = 2;
                    iv_manhua.setImageResource(R.mipmap.bg_manhua);
                    tv_nove.setText("");
                } else {
                    type = 1;
                    iv_manhua.setImageResource(R.mipmap.bg_nove);
                    tv_nove.setText("");
                }
                if (adapter != null) {
                    adapter.clear();
                }
                gethttp_data();
                adapter.notifyDataSetChanged();
                break;
            // Chart and category buttons open their screens without changing the type or
            // reloading.
            case R.id.ll_bangdan:
                startActivity(ListActivity.class);
                break;
            case R.id.ll_fenlei:
                startActivity(Classify_Activity.class);
                break;
        }
    }

    /**
     * 列表离开顶部时隐藏标题栏，回到顶部时显示
     */
    public void set_gone() {
        // The listener is installed only when the list exists.
        if (recyclerview != null) {
            recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.canScrollVertically(-1)) {//true 不在顶部   false 在顶部
                        rl_title.setVisibility(View.GONE);
                    } else {
                        rl_title.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * One home section: the title shown in the row header and its books. The book list is replaced
     * by the rotation handler.
     */
    public static class Comic_bean {
        public List<Shujs_bean> list;
        public String title;
    }

    /**
     * Gson target for the decoded reply. adv feeds the row-1 carousel, banner feeds the header
     * carousel, and content supplies the rows.
     */
    public static class Data {
        /**
         * Private but read directly by the enclosing fragment, which nested-class access allows.
         */
        private List<Adv> adv;
        public List<Banner_bean> banner;
        public List<Comic_bean> content;

        /**
         * One ad entry: adv_image is shown, advid is reported on tap, url is opened, and size
         * picks the carousel height.
         */
        public class Adv {
            public String adv_image;
            public String advid;
            /**
             * A value of 1 selects the 130dp carousel height; any other value gives 100dp.
             */
            private int size;
            public String url;

            public String getAdv_image() {
                return adv_image;
            }

            public String getAdvid() {
                return advid;
            }

            public int getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public void setAdv_image(String adv_image) {
                this.adv_image = adv_image;
            }

            public void setAdvid(String advid) {
                this.advid = advid;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
