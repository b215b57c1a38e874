/*
 * Shows the user's bookshelf as a grid of covers, with a header that holds an add prompt and a
 * banner of suggested titles. Each onResume rebuilds the grid adapter and header and starts a pull
 * refresh. The refresh handler clears the list and calls gethttp_data. That request posts an
 * encrypted JSON body, decrypts the reply into the list, and then chains gethttp_love, whose reply
 * fills the header banner. The list is handed to the adapter, and the grid is refreshed by editing
 * that list and calling notifyDataSetChanged.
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

public class BNove_Fragment extends BaseFragment {

    private PullRecyclerView recyclerview;
    private SpacesItemDecoration itemDecoration;
    private String userid;

    /**
     * Created in setData and handed to each new adapter. gethttp_data replaces its contents, and
     * onPullRefresh empties it.
     */
    private List<Gm_list_Bean> list;
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter adapter;
    /**
     * Header inflated in bindHot_List. Both response handlers look up the add prompt and the
     * banner inside it, so they depend on bindHot_List having run first.
     */
    View convertView;
    /**
     * Shelf parsed from the latest gethttp_data reply. It is copied into list only when it is not
     * empty.
     */
    List<Gm_list_Bean> list_data;
    private List<Gm_list_Bean> top3;
    /**
     * Suggestions parsed from gethttp_love. They become the banner's pages and are passed to every
     * banner holder.
     */
    List<Gm_list_Bean> list_love;

    @Override
    protected int getContentView() {
        return R.layout.fragment_caricature;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    protected void setData() {
        list = new ArrayList<>();
        // Reads the cached user id. gethttp_data sends it as the shelf owner, so a change in the
        // cache is not seen until setData runs again.
        userid = TheUtils.getHuanCun(getContext(), "userid");

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void initData() {
        // Gives 10 pixels of space to the left and right of each grid cell; see
        // SpacesItemDecoration for the full margins.
        itemDecoration = new SpacesItemDecoration(10);
        top3 = new ArrayList<>();



    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the grid and starts a refresh on every resume, so coming back to this screen
        // reloads the shelf.
        bindHot_List();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Gives each cell a fixed margin in pixels: space on the left and right, 2 on top, and none at
     * the bottom. With space 10, two neighbouring cells sit 20 pixels apart and the outer cells
     * sit 10 pixels from the edge.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 2;

        }
    }
    private void bindHot_List() {
        recyclerview.setLayoutManager(new XGridLayoutManager(getContext(), 3));

        adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter<Gm_list_Bean>(getContext(), R.layout.item_caricature, list) {
            @Override
            protected void convert_item(com.always.library.pullrecyclerview.BaseViewHolder holder, final Gm_list_Bean data, int position) {

                // Hides the item layout's ll_click part for every shelf entry, so only the cover
                // and the title show.
                holder.getItemView().findViewById(R.id.ll_click).setVisibility(View.GONE);

                ImageView iv_tjImg = (ImageView) holder.getView(R.id.iv_img);
                TextView late_title = (TextView) holder.getView(R.id.late_title);
                late_title.setText(data.getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, data.getCover_vertical(), iv_tjImg,10);
                iv_tjImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BNove_Fragment.this.getContext(), DetailsActivity.class);
                        // The id is sent as a string and type is set to 2. The banner click in
                        // BannerViewHolder sends the same pair.
                        intent.putExtra("id", ""+data.getId());
                        intent.putExtra("type",2);
                        BNove_Fragment.this.startActivity(intent);
                    }
                });

            }
        };

        recyclerview.setAdapter(adapter);
        // Removing the decoration before adding it keeps a single copy, even though bindHot_List
        // runs on every resume. Without the removal the margins would stack up.
        recyclerview.removeItemDecoration(itemDecoration);
        recyclerview.addItemDecoration(itemDecoration);

        recyclerview.setColorSchemeResources(R.color.colorAccent);

        recyclerview.enablePullRefresh(true);

        recyclerview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // Empties the list before the request, so a failed reload leaves an empty grid.
                // The notify on the next lines shows that empty state, and the response handler
                // notifies again when data arrives.
                showLoadingLayout();
                list.clear();
                gethttp_data();
                adapter.notifyDataSetChanged();
                recyclerview.onRefreshCompleted();
                // Load-more stays off after a refresh, because each reply replaces the whole shelf
                // instead of adding a page.
                recyclerview.enableLoadMore(false);
            }

            @Override
            public void onLoadMore() {
                // Waits 1500 ms before reloading. gethttp_data replaces the list instead of
                // appending to it, so load-more repeats the whole fetch.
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


        });


        recyclerview.enableLoadDoneTip(true, R.string.list_footer_end);
        // A new header is inflated on each bindHot_List call and convertView is pointed at it, so
        // the response handlers fill the latest header.
        convertView = View.inflate(getContext(), R.layout.header_caricature, null);
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText("我的书架");
        recyclerview.addHeaderView(convertView);

        recyclerview.refreshWithPull();


    }
    private void gethttp_data() {
        myBookrack_bean  bookrack_bean =new myBookrack_bean();
        bookrack_bean.setType(2);
        bookrack_bean.setUid(userid);
        // If encryption throws, the empty string is posted as the str parameter.
        String Jiami="";
        try {
            Jiami = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(bookrack_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the encrypted body as the form field str. The reply's data.str is encrypted, and
        // onResponse decrypts it.
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.myBookrack)
                .addParams("str", Jiami)
                .build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                com.always.library.utils.LogUtils.d("ggg", "我的书架onError"+ e.getMessage());
                // Hides the loading layout so it does not stay on screen after a network error.
                // The list stays as onPullRefresh left it.
                hideLoadingLayout();
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                String de = null;
                try {
                    // The decrypted text must be a JSON array of Gm_list_Bean. Any failure (null
                    // data, bad JSON, a null parse result) lands in the catch. The list is then
                    // left unchanged, the catch hides the loading layout and says the load failed,
                    // and the banner request is never made.
                    de = FileCryptoUtils.Decrypt(response.getData().str);
                    com.always.library.utils.LogUtils.d("ggg", "我的书架===" + de);
                    Type token = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();//解析集合
                    Gson gson = new Gson();
                    list_data = gson.fromJson(de, token);

                    LinearLayout iv_add= convertView.findViewById(R.id.iv_add);

                    // A non-empty shelf hides the add prompt and replaces the list. An empty shelf
                    // leaves the list untouched and shows the prompt, and tapping the prompt
                    // switches the main screen to the home tab.
                    if(list_data.size()>0){
                        iv_add.setVisibility(View.GONE);
                        list.clear();
                        list.addAll(list_data);

                    }else{
                        iv_add.setVisibility(View.VISIBLE);
                        iv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // MainActivity.instans is a static reference. The null check skips
                                // the tab switch when it is not set.
                                if (MainActivity.instans != null) {
                                    MainActivity.instans.setTabSelection(TabbarEnum.SHOUYE);//跳转首页
                                }
                            }
                        });
                    }

                    // The banner request is chained here, so it runs only after a shelf reply
                    // parses, whether the shelf is empty or not.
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
    private void gethttp_love() {

        Search_bean search_bean = new Search_bean();
        search_bean.setType(2);
        search_bean.setAndroid_type(TheNote.DOWNTYPE);
        search_bean.setSource(TheNote.source);
        String Jiami="";
        try {
            Jiami = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(search_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Follows the same encrypted-post pattern as gethttp_data. It sends type 2, the app's
        // download type and the source to the search endpoint.
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.searchlike)
                .addParams("str", Jiami)
                .build().execute(new com.always.library.http.Callback<Gm_bean>() {
            // A failed banner request is ignored: no message appears and the banner gets no pages.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                String bodyresult = "";
                try {
                    bodyresult = FileCryptoUtils.Decrypt(response.getData().str);
                    com.always.library.utils.LogUtils.d("ggg", "bodyresult===" + bodyresult);
                    Type token = new TypeToken<LinkedList<Gm_list_Bean>>() {
                    }.getType();//解析集合
                    Gson gson = new Gson();
                    list_love = gson.fromJson(bodyresult, token);

                    // The banner is looked up in the current header. start is called here and
                    // called again at the end of initBanner, after the pages are set.
                    MZBannerView banner = (MZBannerView) convertView.findViewById(R.id.banner);
                    banner.start();
                    banner.setIndicatorPadding(0, 0, 0, 0);
                    initBanner(banner);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }



    /** 设置轮播 */
    private void initBanner(MZBannerView mMZBanner) {
        // The page click and page change listeners are empty. Clicks are handled on each page in
        // BannerViewHolder.onBind instead.
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

            }
        });
        mMZBanner.addPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        mMZBanner.setIndicatorVisible(true);
        mMZBanner.setIndicatorAlign(MZBannerView.IndicatorAlign.CENTER);
        //设置页面数据和ViewHolder
        mMZBanner.setPages(list_love, new com.zhouwei.mzbanner.holder.MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                // Each holder receives the whole list_love but draws only the item passed to
                // onBind.
                return new BannerViewHolder(list_love);
            }
        });
        //开始轮播
        mMZBanner.start();
    }





    /**
     * 轮播页的ViewHolder
     */
    public static class BannerViewHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<Gm_list_Bean> {
        /**
         * Set by createView and used by onBind, so createView must have run on the same holder
         * before onBind.
         */
        private ImageView mImageView;
        private List<Gm_list_Bean>  banners;
        public BannerViewHolder(List<Gm_list_Bean>  banners){
            this.banners=banners;
        }

        @Override
        public View createView(Context context) {
            // 返回页面布局文件
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(final Context context, int position,final Gm_list_Bean data) {
            // 数据绑定
            TheUtils.loadRound_CenterCrop_Image(context,data.getCover_across(),mImageView,10);
            // Opens the details screen with the same string id and type 2 extras as a grid click,
            // using the context passed to onBind.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("id", ""+data.getId());
                    intent.putExtra("type", 2);
                    context.startActivity(intent);
                }
            });



        }

    }


}
