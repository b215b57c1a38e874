/*
 * Shows one chapter's pages as a vertical image list and lets the reader move between chapters.
 * onStart rebuilds the adapter through bind_List, whose refresh callbacks call gethttp_data. That
 * method posts the chapter request, and its response fills list and view_result and records the
 * next and previous chapter ids. The next and previous buttons later copy those ids into cpid
 * before rebuilding. Each item binding reads view_result.getPay(): a value of 1 loads pages at
 * full quality scaled to screen width, and any other value loads them blurred. The close extra
 * decides whether leaving also opens MainActivity.
 */
package com.lorsaria.qudian.activitys;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.pullrecyclerview.PullRecyclerView;
import com.always.library.pullrecyclerview.layoutmanager.XLinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Index_bean;
import com.lorsaria.qudian.bean.View_result;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;
import com.lorsaria.qudian.view.MyImage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 章节观看页面
 */
public class Readview_Activity extends BaseActivity {
    private PullRecyclerView read_recyclerview;
    private String cpid, id;//cpid   章节id   id   漫画id
    private String title_name;
    /**
     * Next chapter id from the last response; it stays "-1" until a response arrives, and "-1" or
     * "0" makes the next button show the last-chapter toast instead of loading.
     */
    private String mcpid = "-1";
    /**
     * Previous chapter id from the last response; "0", which is also the starting value, leaves
     * the previous button with no chapter to load.
     */
    private String prevcpid = "0";
    /**
     * 0 while the top and bottom bars are shown, 1 while a page tap has hidden them.
     */
    private int flg = 0;
    /**
     * 0 for portrait, 1 after the landscape button has requested landscape.
     */
    private int mflg = 0;
    /**
     * Read from the close extra; only the value 1 makes leaving open MainActivity first.
     */
    private int close = 0;
    private String user_gold;
    private LinearLayout ll_mulu;
    private ImageView iv_close;
    /**
     * Page image urls of the current chapter, shared with every adapter bind_List builds; each
     * response appends to it and each pull refresh clears it.
     */
    private List<String> list;
    /**
     * Last parsed response; convert_item reads its pay flag, and list only gains items right after
     * this is assigned.
     */
    private View_result view_result;
    private String userid;
    private LinearLayout ll_finish, ll_shang,
            ll_hengping, ll_xiayizhang;
    private TextView tv_cont1, tv_cont2, tv_henshu,
            tv_chongzhi, tv_user_gold, tv_title_name;
    private TextView tv_gold;
    private RelativeLayout rl_parent, rl_layout_top;
    private LinearLayout ll_buttom;
    private com.always.library.pullrecyclerview.BaseRecyclerAdapter read_adapter;
    public static Readview_Activity instans = null;

    @Override
    protected void setData() {
    }

    @Override
    protected void initData() {
        // onDestroy clears this only while it still points at this instance, so a newer instance
        // is never cleared by an older one's teardown.
        instans = this;
        list = new ArrayList<>();
        userid = TheUtils.getHuanCun(Readview_Activity.this,
                "userid");
        cpid = getIntent().getStringExtra("cpid");
        id = getIntent().getStringExtra("id");
        // Integer.parseInt needs the close extra to be present and numeric.
        close = Integer.parseInt(getIntent().getStringExtra("close"));
        ll_finish.setOnClickListener(this);
        ll_hengping.setOnClickListener(this);
        ll_mulu.setOnClickListener(this);
        ll_shang.setOnClickListener(this);
        ll_xiayizhang.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_chongzhi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_finish:
                // With close set to 1, MainActivity is started before this screen finishes, rather
                // than the screen only finishing.
                if (close == 1) {
                    startActivity(MainActivity.class);
                }
                finish();
                break;
            case R.id.ll_mulu:
                Intent intent = new Intent(Readview_Activity.this,
                        CatalogueActivity.class);
                intent.putExtra("manhua_id", id);
                intent.putExtra("title_name", title_name);
                startActivity(intent);
                break;
            case R.id.ll_shang:
                if (!prevcpid.equals("0")) {
                    showProgressDialog("");
                    // cpid is replaced before bind_List so the rebuilt list requests the previous
                    // chapter; the new response then supplies fresh next and previous ids.
                    cpid = prevcpid;
                    bind_List();
                } else {
                    Toast.makeText(Readview_Activity.this
                            , "", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.ll_hengping:
                // mflg records the requested orientation so the same button alternates between
                // landscape and portrait.
                if (mflg == 0) {
                    mflg = 1;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    tv_henshu.setText("");
                } else {
                    mflg = 0;
                    tv_henshu.setText("");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.ll_xiayizhang:
                // The check covers both the starting value and a response whose next id is 0.
                if (mcpid.equals("0") || mcpid.equals("-1")) {
                    Toast.makeText(Readview_Activity.this, "已是最后一章", Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog("");
                    cpid = mcpid;
                    bind_List();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_chongzhi:
                startActivity(RechargeActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only with close 1 is MainActivity started here; super.onKeyDown still runs for
                // every key, back included.
                if (close == 1) {
                    startActivity(MainActivity.class);
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_readview;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from CatalogueActivity or RechargeActivity, so
        // the adapter is rebuilt each time.
        bind_List();
    }

    /**
     * 绑定Adapter
     */
    private void bind_List() {
        // Every call makes a new layout manager and adapter; both wrap the same list.
        read_recyclerview.setLayoutManager(new XLinearLayoutManager(this));
        read_adapter = new com.always.library.pullrecyclerview.BaseRecyclerAdapter(this,
                R.layout.item_readview, list) {
            @Override
            protected void convert_item(final com.always.library.pullrecyclerview.BaseViewHolder helper, final Object item, int position) {
                final ImageView iv_img = (ImageView) helper
                        .getView(R.id.iv_img);
                // Pay 1 loads the page as a bitmap so its size is known before the item height is
                // set.
                if (view_result.getPay() == 1) {
                    // 按屏幕宽度等比缩放图片高度
                    Glide.with(Readview_Activity.this).load(buildGlideUrl(item.toString()))
                            .asBitmap().dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The height is the MyImage height times the screen width
                                    // divided by the MyImage width, in integer math. If these are
                                    // the bitmap's 800 and 1200 on a 1080 px wide screen, the
                                    // result is 1200*1080/800 = 1620.
                                    int heightImage = new MyImage(item.toString(),
                                            bitmap.getWidth(), bitmap.getHeight()).height
                                            * getApplicationContext().getResources().getDisplayMetrics().widthPixels
                                            / new MyImage(item.toString(), bitmap.getWidth(), bitmap.getHeight()).width;
                                    ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
                                    layoutParams.height = heightImage;
                                    iv_img.setLayoutParams(layoutParams);

                                    iv_img.setImageBitmap(bitmap);
                                }
                            });
                    // Each tap flips flg and shows or hides both bars together.
                    iv_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (flg == 0) {
                                flg = 1;
                                rl_layout_top.setVisibility(View.GONE);
                                ll_buttom.setVisibility(View.GONE);
                            } else {
                                flg = 0;
                                rl_layout_top.setVisibility(View.VISIBLE);
                                ll_buttom.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // Without pay 1, pages are center-cropped and blurred with radius 80.
                    Glide.with(mContext)
                            .load(buildGlideUrl(item.toString()))
                            .crossFade(1000)
                            .bitmapTransform(new CenterCrop(mContext),
                                    new jp.wasabeef.glide.transformations.BlurTransformation(mContext,80)
                                    , new RoundedCornersTransformation(mContext, 0, 0)).into(iv_img);}
                // Pay 0 hides the bottom bar and shows rl_parent; pay 1 hides rl_parent; other
                // values leave both as they are.
                if (view_result.getPay() == 1) {
                    rl_parent.setVisibility(View.GONE);
                } else if (view_result.getPay() == 0) {
                    ll_buttom.setVisibility(View.GONE);
                    rl_parent.setVisibility(View.VISIBLE);
                }

            }
        };
        read_recyclerview.setAdapter(read_adapter);
        read_recyclerview.setColorSchemeResources(R.color.colorAccent);
        //关闭下拉刷新的功能
        read_recyclerview.enablePullRefresh(false);
        // The notify and completion calls here run at once, while the pages appear only when
        // onResponse appends them and notifies again.
        read_recyclerview.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                // 下拉刷新的时候走的方法
                list.clear();
                Readview_Activity.this.gethttp_data();
                read_adapter.notifyDataSetChanged();
                read_recyclerview.onRefreshCompleted();
            }

            @Override
            public void onLoadMore() {
                // After a 1500 ms delay, the current cpid is requested again and load-more is then
                // switched off on the list.
                read_recyclerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gethttp_data();
                        read_adapter.notifyDataSetChanged();
                        read_recyclerview.onRefreshCompleted();
                        read_recyclerview.onLoadCompleted();
                        read_recyclerview.enableLoadMore(false);
                    }
                }, 1500);
            }
        });
        // 已经是最后一页了
        read_recyclerview.enableLoadDoneTip(false, R.string.list_footer_end);
        read_recyclerview.refreshWithPull();
    }
    /**
     * Returns null for a null or empty url; otherwise wraps it so Glide sends
     * TheNote.whitelist_url as the Referer header.
     */
    public static GlideUrl buildGlideUrl(String url) {

        return TextUtils.isEmpty(url) ? null : new GlideUrl(url, new LazyHeaders.Builder().addHeader(
                "Referer", TheNote.whitelist_url).build());
    }

    /**
     * 章节观看
     */
    private void gethttp_data() {
        // A screen built again (as 横屏 turns it) opens the chapter being read, not the one it was
        // opened with.
        getIntent().putExtra("cpid", cpid);
        // The request carries the user id, the current chapter id cpid, the comic id and type 1,
        // serialized by fastjson before Jiami.
        Index_bean index_bean = new Index_bean();
        index_bean.setUid(userid);
        index_bean.setCid(cpid);
        index_bean.setId(id);
        index_bean.setType(1);
        String str = "";
        // If Jiami throws, the stack trace is printed and the request still goes out with an empty
        // str.
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(index_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole request is one form field, str, posted to TheNote.view.
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.view)
                .addParams("str", str)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // This hides the dialog that the chapter buttons show before loading.
                        hintProgressDialog();
                        Toast.makeText(Readview_Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The reply's data.str goes through Decrypt and the resulting JSON is
                            // parsed by Gson into View_result.
                            String result = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("",""+result);
                            Type listType = new TypeToken<View_result>() {
                            }.getType();
                            Gson gson = new Gson();
                            view_result = gson.fromJson(result, listType);
                            // Pages are appended rather than replacing list; only the clear in
                            // onPullRefresh keeps chapters from mixing.
                            for (int i = 0; i < view_result.getList().length; i++) {
                                list.add(view_result.getList()[i]);
                            }
                            tv_gold.setText(" " + view_result.getGold() + " ");
                            title_name = view_result.getName();
                            tv_title_name.setText(title_name);
                            // Ids become strings so onClick can compare them with "0" and "-1".
                            mcpid = view_result.getNextid() + "";
                            prevcpid = view_result.getPrevid() + "";
                            user_gold = view_result.getSumgold() + "";
                            tv_user_gold.setText(user_gold);
                            // The user's total gold is cached under the key "gold" as well as
                            // shown.
                            TheUtils.huanCun(Readview_Activity.this, user_gold + "", "gold");
                            read_adapter.notifyDataSetChanged();
                            hintProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hintProgressDialog();
                            Toast.makeText(Readview_Activity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the instance that instans still points at clears it.
        if (instans == this) {
            instans = null;
        }
    }

}
