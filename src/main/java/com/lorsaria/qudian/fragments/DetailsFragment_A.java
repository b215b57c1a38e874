/*
 * A details screen section that shows an intro text that can be expanded or collapsed, a review
 * list with like toggles, a three-column grid of related titles, and an optional advertisement
 * banner. Everything is built in onCreateView from the Details_entity passed to the constructor,
 * via initView and then band_Reviews and band_Loves. The banner list comes from
 * DetailsActivity.mAdvList. Review likes are posted to TheNote.setlike, and refresh re-posts the
 * details request to TheNote.index. When that succeeds, only the review list is rebuilt from the
 * new data. A static field exposes the instance whose view was created last, and onDestroyView
 * clears it.
 */
package com.lorsaria.qudian.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.Adapter.ViewHolder;
import com.always.library.Adapter.CommonAdapter;
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.DetailsActivity;
import com.lorsaria.qudian.activitys.Pinglun_Activity;
import com.lorsaria.qudian.bean.Details_entity;
import com.lorsaria.qudian.bean.Gm_Stringbean;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Index_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;
import com.zhouwei.mzbanner.MZBannerView;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

@SuppressLint("ValidFragment")
public class DetailsFragment_A extends HeaderViewPagerFragment {
    private MZBannerView mzBannerView;
    private LRecyclerView recycler_view;
    private LRecyclerView love_recycler;
    private TextView tv_brief, tv_more;
    private ImageView iv_shousuo;
    /**
     * Intro state: 0 means collapsed to two lines and 1 means expanded to fifty lines. Each tap on
     * iv_shousuo flips it.
     */
    private int flg = 0;
    private ScrollView scrollView;
    private Details_entity mDatas;
    /**
     * Content type from the constructor. A value of 1 makes the related-title grid open items by
     * comic id, and any other value uses the novel id. It is also forwarded to DetailsActivity and
     * Pinglun_Activity.
     */
    private int mtype;
    private com.always.library.Adapter.RecyclerAdapter<Details_entity.Like> love_adapter;
    private com.always.library.Adapter.RecyclerAdapter<Details_entity.Reviews> reviews_adapter;
    /**
     * Created anew in each onCreateView. band_Loves then attaches it to love_recycler.
     */
    private SpacesItemDecoration itemDecoration;
    private String userid;
    private String detailsid;
    public static DetailsFragment_A detailsFragment_a = null;
    // Blocks further like clicks until the pending like request has finished
    private boolean is_onClick = true;

    /**
     * The no-argument constructor leaves mDatas, detailsid and userid null and mtype at 0. The
     * lists expect mDatas to be set before onCreateView runs.
     */
    public DetailsFragment_A() {
    }

    /**
     * The id is the details id sent with refresh requests and passed to the comments screen. The
     * details supply the intro, reviews and related titles, and the type selects which id a
     * related title opens with.
     */
    public DetailsFragment_A(String id, Details_entity details, int type) {
        mDatas = details;
        mtype = type;
        detailsid = id;
    }

    /**
     * Builds a single-column review list with a fresh adapter, fills it from mDatas.getReviews(),
     * and turns off paging and pull-to-refresh. Http_index calls it again after new data arrives,
     * so each call replaces the previous adapter.
     */
    private void band_Reviews() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recycler_view.setLayoutManager(manager);
        reviews_adapter = new CommonAdapter<Details_entity.Reviews>(getContext(), R.layout.item_reviews) {
            @Override
            protected void convert(ViewHolder holder, final Details_entity.Reviews bean, int position) {
                final ImageView cover = holder.findView(R.id.iv_ncover);
                final ImageView iv_dianzan = holder.findView(R.id.iv_dianzan);
                final TextView tv_like = holder.getItemView().findViewById(R.id.tv_like);
                holder.setText(R.id.tv_username, bean.getUsername());
                holder.setText(R.id.tv_datetime, bean.getCreated_at());
                holder.setText(R.id.tv_content, bean.getText());
                holder.setText(R.id.tv_like, bean.getLike() + "");
                // An islike of 0 shows the empty like icon, and any other value shows the filled
                // one.
                if (bean.getIslike() == 0) {
                    iv_dianzan.setImageResource(R.mipmap.dianzan_false);
                } else {
                    iv_dianzan.setImageResource(R.mipmap.dianzan_true);
                }
                TheUtils.loadCircleImageView(mContext, bean.getCover(), cover);
                LinearLayout ll = holder.getItemView().findViewById(R.id.ll_dianzan);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // is_onClick is shared by all rows, so while one like request is in
                        // flight, taps on every row are ignored until like_Click's callback resets
                        // it.
                        if (is_onClick) {
                            is_onClick = false;
                            // The row changes at once, without waiting for the server reply. For
                            // example, a count of 5 with islike 0 becomes 6 with islike 1, and a
                            // second tap takes it back to 5 with islike 0. Both directions post to
                            // the same endpoint with the same review id.
                            if (bean.getIslike() == 0) {
                                final int i = bean.getLike() + 1;
                                like_Click(bean.getId());
                                bean.setIslike(1);
                                iv_dianzan.setImageResource(R.mipmap.dianzan_true);
                                bean.setLike(i);
                                tv_like.setText(i + "");
                            } else if (bean.getIslike() == 1) {
                                int i = bean.getLike() - 1;
                                like_Click(bean.getId());
                                bean.setIslike(0);
                                iv_dianzan.setImageResource(R.mipmap.dianzan_false);
                                bean.setLike(i);
                                tv_like.setText(i + "");
                            }
                        }
                    }
                });
            }
        };
        gethttp_Reviewdata();
        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter a1 =
                new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(reviews_adapter);
        recycler_view.setAdapter(a1);
        recycler_view.setLoadMoreEnable(false);
        recycler_view.setRefreshEnabled(false);
    }

    /**
     * Serializes the user id and review id to JSON, passes the result through
     * FileCryptoUtils.Jiami, and posts it as the "str" parameter. If Jiami throws, the stack trace
     * is printed and the post is still sent.
     */
    private void like_Click(int reviewid) {
        Pinglun_bean pinglun_bean = new Pinglun_bean();
        pinglun_bean.uid = userid;
        pinglun_bean.reviewid = reviewid;
        String jiami = "";
        try {
            jiami = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(pinglun_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.setlike)
                .addParams("str", jiami)
                .build()
                .execute(new com.always.library.http.Callback<Gm_Stringbean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Re-enables like taps when the request fails, so the list is not left
                        // blocked.
                        is_onClick = true;
                    }

                    @Override
                    public void onResponse(Gm_Stringbean response, int id) {
                        com.always.library.utils.LogUtils.d("ggg", "点赞==" + response.getMsg());
                        is_onClick = true;
                    }
                });
    }

    /**
     * Builds the related-title grid with three columns, fills it from mDatas.getLike(), and opens
     * DetailsActivity for a title when it is tapped.
     */
    private void band_Loves() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        love_recycler.setLayoutManager(manager);
        love_adapter = new CommonAdapter<Details_entity.Like>(getContext(), R.layout.item_detilslove) {
            @Override
            protected void convert(ViewHolder holder, final Details_entity.Like bean, int position) {
                ImageView image = (ImageView) holder.getView(R.id.iv_img);
                holder.setText(R.id.late_title, bean.getName());
                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getCover(), image, 10);
                LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_item);
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        // Picks the id that matches the content type. The id is sent as a string
                        // extra, and the type stays an int.
                        if (mtype == 1) {
                            intent.putExtra("id", bean.getComicid() + "");
                        } else {
                            intent.putExtra("id", bean.getNovelid() + "");
                        }
                        intent.putExtra("type", mtype);
                        startActivity(intent);
                    }
                });
            }
        };
        gethttp_Loves();
        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter a1 =
                new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(love_adapter);
        // Removing the decoration before adding it keeps it from being applied twice to the same
        // list if this runs again.
        love_recycler.removeItemDecoration(itemDecoration);
        love_recycler.addItemDecoration(itemDecoration);
        love_recycler.setAdapter(a1);
        love_recycler.setLoadMoreEnable(false);
        love_recycler.setRefreshEnabled(false);
    }

    /**
     * Copies the related titles already held in mDatas into the adapter. No request is made here.
     */
    private void gethttp_Loves() {
        love_adapter.add(mDatas.getLike());
        love_adapter.notifyDataSetChanged();
    }

    /**
     * Copies the reviews already held in mDatas into the adapter. No request is made here.
     */
    private void gethttp_Reviewdata() {
        reviews_adapter.add(mDatas.getReviews());
        reviews_adapter.notifyDataSetChanged();
    }

    /**
     * An empty page listener, so taps on a banner page do nothing here. Ad clicks are handled by
     * the image listener in BannerViewHolder.
     */
    private MZBannerView.BannerPageClickListener mPageClickListener = new MZBannerView.BannerPageClickListener() {
        @Override
        public void onPageClick(View view, int position) {
        }
    };

    /**
     * Sets a centered indicator with no padding, binds DetailsActivity.mAdvList as the pages with
     * one BannerViewHolder per page, and starts the banner. onCreateView calls it only when that
     * list is non-empty.
     */
    private void initBanner(MZBannerView mzBannerView) {
        mzBannerView.setBannerPageClickListener(mPageClickListener);
        mzBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mzBannerView.setIndicatorVisible(true);
        mzBannerView.setIndicatorAlign(MZBannerView.IndicatorAlign.CENTER);
        mzBannerView.setIndicatorPadding(0, 0, 0, 0);
        mzBannerView.setPages(DetailsActivity.mAdvList, new com.zhouwei.mzbanner.holder.MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder(DetailsActivity.mAdvList);
            }
        });
        mzBannerView.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View lookups must run before initView, because initView and the list binders use these
        // fields.
        View view = inflater.inflate(R.layout.fragment_details_a, container, false);
        scrollView = view.findViewById(R.id.scrollView);
        tv_brief = view.findViewById(R.id.tv_brief);
        iv_shousuo = view.findViewById(R.id.iv_shousuo);
        recycler_view = view.findViewById(R.id.recycler_view);
        love_recycler = view.findViewById(R.id.love_recycler);
        tv_more = view.findViewById(R.id.tv_more);
        mzBannerView = view.findViewById(R.id.banner);
        itemDecoration = new SpacesItemDecoration(10);
        initView();

        // The banner is hidden when there are no ads. Otherwise its height follows the first ad's
        // size: 130 dp when it is 1, and 100 dp for any other value.
        if (DetailsActivity.mAdvList == null || DetailsActivity.mAdvList.size() == 0) {
            mzBannerView.setVisibility(View.GONE);
        } else {
            mzBannerView.setVisibility(View.VISIBLE);
            if (DetailsActivity.mAdvList.get(0).getSize() == 1) {
                // The cast assumes the banner sits inside a LinearLayout in fragment_details_a.
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mzBannerView.getLayoutParams();
                para.height = TheUtils.dip2px(getActivity(), 130); //指定控件的高度
                mzBannerView.setLayoutParams(para);
            } else {
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mzBannerView.getLayoutParams();
                para.height = TheUtils.dip2px(getActivity(), 100); //指定控件的高度
                mzBannerView.setLayoutParams(para);
            }
            initBanner(mzBannerView);
        }
        // Holds the most recently created view's fragment until its view goes. Each new view
        // replaces it.
        detailsFragment_a = this;
        return view;
    }

    /**
     * Reads the cached user id first, because like_Click and Http_index send it. It then sets the
     * intro when data is present, wires the expand and more buttons, and builds both lists.
     */
    private void initView() {
        userid = TheUtils.getHuanCun(getContext(), "userid");
        if (mDatas != null) {
            tv_brief.setText(mDatas.getIntro());
        }
        iv_shousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flg == 0) {
                    // Only expanding sets visibility. Collapsing keeps the view visible and cuts
                    // it back to two lines.
                    tv_brief.setVisibility(View.VISIBLE);
                    tv_brief.setMaxLines(50);
                    iv_shousuo.setImageResource(R.mipmap.ss_shang);
                    flg = 1;
                } else if (flg == 1) {
                    tv_brief.setMaxLines(2);
                    iv_shousuo.setImageResource(R.mipmap.ss_xia);
                    flg = 0;
                }
            }
        });
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mtype is passed as a string extra here, while DetailsActivity receives it as an
                // int.
                Intent intent = new Intent(getContext(), Pinglun_Activity.class);
                intent.putExtra("manhua_id", detailsid);
                intent.putExtra("mtype", "" + mtype);
                startActivity(intent);
            }
        });
        band_Reviews();
        band_Loves();
    }

    /**
     * Supplies the ScrollView found in onCreateView to the base fragment. It is null before the
     * view has been created.
     */
    @Override
    public View getScrollableView() {
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field only when it still points to this instance means an older fragment's
        // teardown cannot erase the reference held by a newer one.
        if (detailsFragment_a == this) {
            detailsFragment_a = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches fresh details. On success, data.str is decrypted, parsed into Details_entity, stored
     * in mDatas, and only the reviews are rebound. The intro and the "like" list keep their
     * earlier content. A failure in decryption or parsing is only logged; a failed request is
     * also shown.
     */
    public void Http_index() {
        Index_bean index_bean = new Index_bean();
        index_bean.setUid(userid);
        index_bean.setId(detailsid);
        index_bean.setSource(TheNote.source);
        index_bean.setType(mtype);
        index_bean.setAndroid_type(TheNote.DOWNTYPE);
        String jiami = "";
        try {
            jiami = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(index_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.index)
                .addParams("str", jiami)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        com.always.library.utils.LogUtils.d("ggg", "详情" + e.getMessage());
                        // The toast takes its context from recycler_view, which is set only after
                        // onCreateView has run.
                        Toast.makeText(recycler_view.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The payload arrives in data.str and has to be decrypted before Gson
                            // can parse it. A null data object or a bad payload throws, and the
                            // catch below takes that case.
                            String str = FileCryptoUtils.Decrypt(response.getData().str);
                            Gson gson = new Gson();
                            Type type = new TypeToken<Details_entity>() {
                            }.getType();
                            mDatas = gson.fromJson(str, type);
                            // Rebuilds the review list from the new mDatas. The intro text and the
                            // related-title grid are not touched.
                            band_Reviews();
                        } catch (Exception e) {
                            com.always.library.utils.LogUtils.d("ggg", "异常" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A public entry point that logs and then re-fetches the details through Http_index.
     */
    public void refresh() {
        com.always.library.utils.LogUtils.d("ggg", "DetatilsFragmet_A刷新");
        Http_index();
    }

    /**
     * The body of a like request. Its fields are serialized to JSON before Jiami encrypts the
     * result.
     */
    private class Pinglun_bean {
        public String uid;
        public int reviewid;
    }

    /**
     * 广告 Holder
     */
    public static class BannerViewHolder implements com.zhouwei.mzbanner.holder.MZViewHolder<AFragment.Data.Adv> {
        /**
         * Set in createView and used in onBind, so each holder serves one banner page.
         */
        private ImageView mImageView;
        private List<AFragment.Data.Adv> banners;

        /**
         * The list is kept in a field, but binding uses the item that onBind receives.
         */
        public BannerViewHolder(List<AFragment.Data.Adv> banners) {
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
        public void onBind(final Context context, int position, final AFragment.Data.Adv data) {
            // 数据绑定
            TheUtils.load_FitCenter_Image(context, data.getAdv_image(), mImageView, 1);
            // A tap reports the ad through AFragment.advpv with its id, then opens the ad URL with
            // an ACTION_VIEW intent.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(data.getUrl());
                    AFragment.advpv(data.getAdvid());
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Adds fixed pixel gaps around each item. With a space of 10, every item gets 10 px on the
     * left and on the right, so neighbouring columns end up 20 px apart. Each item also gets 2 px
     * on top and none below.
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
