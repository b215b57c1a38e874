/*
 * Shows the signed-in user's bookshelf as a three-column grid of covers, under a header that also
 * holds a banner of recommended titles. Each resume rebuilds the grid adapter, the header and the
 * refresh listener, then starts a pull refresh. The refresh clears the shared list and posts the
 * user id to the bookshelf endpoint. A successful reply either refills the list or shows an add
 * button in the header, then chains a request to the searchlike endpoint whose results feed the
 * header banner. Each request sends its body as one encrypted "str" form field, and each reply
 * carries an encrypted string in data.str.
 */
package com.lorsaria.qudian.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XGridLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.MainActivity;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Gm_list_Bean;
import com.lorsaria.qudian.bean.Search_bean;
import com.lorsaria.qudian.bean.myBookrack_bean;
import com.lorsaria.qudian.enums.TabbarEnum;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;
import com.zhouwei.mzbanner.MZBannerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

public class BCaricature_Fragment extends BaseFragment {

    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    private SpacesItemDecoration itemDecoration;
    /**
     * The same list object is passed to the grid adapter and is only refilled through clear and
     * addAll, so the adapter is handed no other list.
     */
    private List<Gm_list_Bean> list;
    private List<Gm_list_Bean> top3;

    private PullRecyclerView recyclerview;
    /**
     * Last decoded bookshelf reply; it is copied into list only when it is non-empty.
     */
    List<Gm_list_Bean> list_data;
    /**
     * Decoded searchlike reply; initBanner reads it both as the page data and as the list given to
     * each page holder.
     */
    List<Gm_list_Bean> list_love;
    /**
     * Read from the local cache under "userid" and sent as uid in every bookshelf request.
     */
    private String userid;

    @Override
    protected int getContentView() {
        return R.layout.fragment_caricature;
    }

    @Override
    protected void setData() {
        list = new ArrayList<>();
        userid = TheUtils.getHuanCun(getContext(), "userid");
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void initData() {
        // The decoration gives 10 pixels on the left and right of each cell; see
        // SpacesItemDecoration.
        itemDecoration = new SpacesItemDecoration(10);
        top3 = new ArrayList<>();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter and listener are recreated and the bookshelf is
        // fetched again each time the fragment comes back to the foreground.
        bindHot_List();
    }

    /**
     * Header inflated in bindHot_List; both response callbacks look up iv_add and the banner
     * inside it. It is assigned before refreshWithPull starts the first request.
     */
    View convertView;

    private void bindHot_List() {
        // Three covers per row.
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 3));
        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(getContext(),
                R.layout.item_caricature, list) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, Object item, int position) {
                final Gm_list_Bean data = (Gm_list_Bean) item;
                // Hides ll_click in every cell of this grid.
                holder.getItemView().findViewById(R.id.ll_click).setVisibility(View.GONE);
                ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
                TextView late_title = (TextView) holder.getView(R.id.late_title);
                late_title.setText(data.getName());

                // Loads the vertical cover, center-cropped with a corner value of 10.
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover_vertical(), iv_img, 10);
                iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BCaricature_Fragment.this.getContext(), DetailsActivity.class);
                        // The id goes into the intent as a string built by concatenation, and type
                        // is the int 1.
                        intent.putExtra("id", "" + data.getId());
                        intent.putExtra("type", 1);
                        BCaricature_Fragment.this.startActivity(intent);
                    }
                });
            }
        };
        recyclerview.setAdapter(adapter);
        // Removing before adding means repeated runs of this method leave one copy of the
        // decoration instead of stacking its offsets.
        recyclerview.removeItemDecoration(itemDecoration);
        recyclerview.addItemDecoration(itemDecoration);
        recyclerview.setColorSchemeResources(R.color.colorAccent);
        recyclerview.enablePullRefresh(true);
        recyclerview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onLoadMore() {
                // Waits 1500 ms and then starts the request. Because gethttp_data is asynchronous,
                // the notify and completion calls that follow run before the reply arrives; the
                // response callback notifies again when data lands.
                recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        adapter.notifyDataSetChanged();
                        recyclerview.onRefreshCompleted();
                        recyclerview.onLoadCompleted();
                        recyclerview.enableLoadMore(false);
                    }
                }, 1500);
            }

            @Override
            public void onPullRefresh() {
                // Shows the loading layout and empties the list, so the notify right after draws
                // an empty grid until the reply refills it and hides the loading layout. Load more
                // is switched off after each refresh or load, so only a pull fetches again.
                showLoadingLayout();
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                recyclerview.onRefreshCompleted();
                recyclerview.enableLoadMore(false);
            }
        });
        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);
        // Inflated without a parent and titled "My bookshelf" before it is attached as the grid
        // header.
        convertView = View.inflate(getContext(), R.layout.header_caricature, null);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText("我的书架");
        recyclerview.addHeaderView(convertView);

        // Starts the refresh configured above, and with it the first request of this resume.
        recyclerview.refreshWithPull();
    }

    /**
     * Builds a type 1 request carrying the cached uid, serializes it to JSON and encrypts it with
     * Jiami. If encryption throws, bodystr stays empty and the post is still sent.
     */
    private void gethttp_data() {
        myBookrack_bean search_bean = new myBookrack_bean();
        search_bean.setType(1);
        search_bean.setUid(userid);
        String bodystr = "";
        try {
            bodystr = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(search_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.myBookrack)
                .addParams("str", bodystr)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.always.library.utils.LogUtils.d("ggg", "我的书架onError" + e.getMessage());
                        hideLoadingLayout();
                        Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The payload in data.str is also encrypted; after decryption it is a
                            // JSON array of Gm_list_Bean. Any failure here or below lands in the
                            // catch, so the banner request does not run; the catch hides the
                            // loading layout and says the load failed.
                            String body = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "我的书架===" + body);
                            Type type = new TypeToken<LinkedList<Gm_list_Bean>>() {}.getType();
                            Gson gson = new Gson();
                            list_data = gson.fromJson(body, type);
                            LinearLayout iv_add = (LinearLayout) convertView.findViewById(R.id.iv_add);
                            // An empty array shows the add button, which switches MainActivity to
                            // the SHOUYE tab when its static instance exists. The list is not
                            // touched in that case; it is already empty because onPullRefresh
                            // cleared it.
                            if (list_data.size() <= 0) {
                                iv_add.setVisibility(View.VISIBLE);
                                iv_add.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (MainActivity.instans!=null){
                                            MainActivity.instans.setTabSelection(TabbarEnum.SHOUYE);
                                        }
                                    }
                                });
                            } else {
                                // A non-empty reply replaces the list contents. For example, 4
                                // books give 4 cells.
                                iv_add.setVisibility(View.GONE);
                                list.clear();
                                list.addAll(list_data);
                            }
                            // The banner request starts only from here, so it runs only after a
                            // bookshelf reply has parsed.
                            gethttp_love();
                            adapter.notifyDataSetChanged();
                            hideLoadingLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoadingLayout();
                            Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends a type 1 search with source and android_type from TheNote to the searchlike endpoint.
     * A failed request or parse only prints or does nothing, so the banner keeps its previous
     * pages and no toast appears.
     */
    private void gethttp_love() {
        Search_bean search_bean = new Search_bean();
        search_bean.setType(1);
        search_bean.setSource(TheNote.source);
        search_bean.setAndroid_type(TheNote.DOWNTYPE);
        String bodystr = "";
        try {
            bodystr = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(search_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.searchlike)
                .addParams("str", bodystr)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            String body = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "bodyresult===" + body);
                            Type type = new TypeToken<LinkedList<Gm_list_Bean>>() {}.getType();
                            Gson gson = new Gson();
                            list_love = gson.fromJson(body, type);
                            final MZBannerView banner = (MZBannerView) convertView.findViewById(R.id.banner);
                            // Starts the banner before initBanner sets its pages; initBanner
                            // starts it again at the end.
                            banner.start();
                            banner.setIndicatorPadding(0, 0, 0, 0);
                            initBanner(banner);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The page-click and page-change listeners do nothing, so taps are handled only by each page's
     * image listener. The indicator is shown, centered and without padding. The creator builds a
     * new holder for each page from list_love.
     */
    private void initBanner(MZBannerView banner) {
        banner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
            }
        });
        banner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        banner.setIndicatorVisible(true);
        banner.setIndicatorAlign(MZBannerView.IndicatorAlign.CENTER);
        banner.setIndicatorPadding(0, 0, 0, 0);
        banner.setPages(list_love, new com.zhouwei.mzbanner.holder.MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder(list_love);
            }
        });
        banner.start();
    }

    /**
     * Static, so it keeps no reference to the fragment. createView must run before onBind, because
     * onBind draws into the image found there. Taps open the details screen through the page's own
     * context, with the id as a string and type 1.
     */
    public static class BannerViewHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<Gm_list_Bean> {
        private ImageView mImageView;
        private List<Gm_list_Bean> banners;

        public BannerViewHolder(List<Gm_list_Bean> banners) {
            this.banners = banners;
        }

        @Override
        public View createView(Context context) {
            // 返回page的布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(final Context context, int position, final Gm_list_Bean data) {
            // 数据绑定
            TheUtils.loadRound_CenterCrop_Image(context, data.getCover_across(), mImageView, 10);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("id", "" + data.getId());
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Offsets each item by space on the left and right, 2 on top and 0 at the bottom, in pixels.
     * With space 10, two neighbouring cells are 10 + 10 = 20 pixels apart, and each edge cell sits
     * 10 pixels in from the side.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 2;
        }
    }
}
