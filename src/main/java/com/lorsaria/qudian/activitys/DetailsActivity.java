/*
 * Shows the details of one item and lets the user subscribe to it, comment on it or start reading
 * it. initData reads the user id from the cache and the id and type from the launching Intent.
 * setData then sends an encrypted details request. When the answer arrives, it is decrypted and
 * parsed into details_entity, the two pager pages are built, the header fields are filled, and the
 * item is moved to the end of a cached browse history, kept under one key for type 1 and another
 * for other types. The header's scroll position sets the title bar's opacity, and taps and swipes
 * keep the tabs and the pager in step.
 */
package com.lorsaria.qudian.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.always.library.View.widget.HeaderViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.adapter.DetailsViewPagerAdapter;
import com.lorsaria.qudian.bean.Browse_bean;
import com.lorsaria.qudian.bean.Details_entity;
import com.lorsaria.qudian.bean.Gm_Stringbean;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Index_bean;
import com.lorsaria.qudian.fragments.DetailsFragment_A;
import com.lorsaria.qudian.fragments.DetailsFragment_B;
import com.lorsaria.qudian.fragments.HeaderViewPagerFragment;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

// 漫画/小说详情页
public class DetailsActivity extends BaseActivity {
    /**
     * Static, so other classes can read the ads from the last details answer without a reference
     * to this screen. Http_index empties the current list, then points this field at the answer's
     * adv list when that list is present.
     */
    public static List<com.lorsaria.qudian.fragments.AFragment.Data.Adv> mAdvList = new ArrayList<>();
    private TextView tv_addsubscribe, tv_title_name, tv_click, tv_rate, tv_latestVolume, tv_theme_tag, tv_theme_tag1, tv_theme_tag2, tv_name, tv_kan, tv_guangzhu;
    private RelativeLayout rl_subscribe, rl_details_layout, rl_read, rl_pinglun;
    private RelativeLayout iv_finish, iv_finish1;
    private HeaderViewPager scrollableLayout;
    private ViewPager viewPager;
    private LinearLayout appbar_header, ll_xiangqing, ll_mulu, bottom_view;
    private ImageView iv_bigimg;
    private TextView tv_fujin, tv_zaixian;
    private View view_fujin, view_zaixian;

    private boolean is_onClick = true;  //防止订阅请求重复提交
    /**
     * Working copy of the browse history; onResponse loads it from the cache, edits it and writes
     * it back.
     */
    private List<Browse_bean> browse_beanList;
    private RelativeLayout rl_parent;

    /**
     * Both values go into the details request and the subscribe request; detailsid is also passed
     * to the pages, the reader and the comment editor.
     */
    private String detailsid,userid;
    /**
     * Taken from the Intent extra "type", or 0 if it is absent. Type 1 selects the "browse"
     * history key and enables the read button; any other value uses "browse_nove".
     */
    private int mtype;
    /**
     * Stays null until the first details answer is parsed, which is why the read button checks it.
     */
    Details_entity details_entity;
    /**
     * Filled by initFragment; list index equals pager position, which the page listener relies on
     * to pick the scroll container.
     */
    private List<HeaderViewPagerFragment> fragmentsList;

    /**
     * The pages are built from the details answer, which the new screen asks for again; pages the
     * system would restore come back through their empty constructors without it, so none are.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_details;
    }

    @Override
    protected void initData() {
        // Both lists exist before any request, so onResponse and initFragment can add to them.
        fragmentsList = new ArrayList<>();
        browse_beanList = new ArrayList<>();
        tv_title_name.setText("详情");
        userid = TheUtils.getHuanCun(this, "userid");
        detailsid = getIntent().getStringExtra("id");
        mtype = getIntent().getIntExtra("type", 0);
        // All clickable views share this activity as their listener; onClick dispatches on the
        // view id.
        rl_subscribe.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
        iv_finish1.setOnClickListener(this);
        rl_read.setOnClickListener(this);
        ll_xiangqing.setOnClickListener(this);
        ll_mulu.setOnClickListener(this);
        rl_pinglun.setOnClickListener(this);
        com.always.library.utils.LogUtils.d("ggg","userid===="+userid+"detailsid====="+detailsid+"type====="+mtype);
    }

    //评论数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when the comment editor is opened from rl_pinglun; here
        // the result is only logged.
        if (requestCode == 1) {
            com.always.library.utils.LogUtils.d("ggg", "进入");
        }
    }

    /**
     * Index 0 bolds the first tab label and gives its underline the highlight shape, and 1 does
     * the same for the second; any other value changes nothing. Setting the pager to the page it
     * already shows fires no onPageSelected, so the listener calling back into this method stops
     * after one round.
     */
    private void setTabSelection(int index) {
        switch (index) {
            case 0:
                view_fujin.setVisibility(View.VISIBLE);
                view_zaixian.setVisibility(View.INVISIBLE);
                tv_fujin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view_fujin.setBackgroundResource(R.drawable.shape_xiangqing);
                tv_zaixian.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                view_zaixian.setBackgroundResource(R.color.white);
                viewPager.setCurrentItem(0);
                break;
            case 1:
                view_fujin.setVisibility(View.INVISIBLE);
                view_zaixian.setVisibility(View.VISIBLE);
                view_fujin.setBackgroundResource(R.color.white);
                tv_fujin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_zaixian.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                view_zaixian.setBackgroundResource(R.drawable.shape_xiangqing);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void setData() {
        Http_index();
    }

    private void Http_index() {
        //详情请求
        final Index_bean index_bean = new Index_bean();
        index_bean.setUid(userid);
        index_bean.setId(detailsid);
        index_bean.setSource(TheNote.source);
        index_bean.setType(mtype);
        index_bean.setAndroid_type(TheNote.DOWNTYPE);
        String yuan = "";
        String jiami = "";
        try {
            // fastjson turns the bean into JSON, and FileCryptoUtils.Jiami encrypts it; the result
            // is sent as form field "str".
            yuan = JSON.toJSONString(index_bean);
            jiami = FileCryptoUtils.Jiami(yuan);
        } catch (Exception e) {
            e.printStackTrace();
        }
         /*
                    传递json数据
                     */
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.index)
                .addParams("str", jiami)
                .build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On a network failure the user sees a toast and no pages are built.
                com.always.library.utils.LogUtils.d("ggg", "详情" + e.getMessage());
                Toast.makeText(DetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int i) {
                // Any exception below is logged and the user told; hintProgressDialog at the end
                // is then skipped.
                try {
                    // The answer's data.str holds encrypted JSON; it is decrypted, then parsed by
                    // Gson into Details_entity.
                    String str_details = FileCryptoUtils.Decrypt(response.getData().str);
                    com.always.library.utils.LogUtils.d("ggg", "详情====" + str_details);
                    Gson gson = new Gson();
                    Type type = new TypeToken<Details_entity>() {
                    }.getType();
                    details_entity = gson.fromJson(str_details, type);
                    //广告处理
                    mAdvList.clear();
                    if (details_entity.adv != null) {
                        mAdvList = details_entity.adv;
                    }
                    // Pages are built here rather than in initData because DetailsFragment_A needs
                    // the parsed entity.
                    initFragment();
                    tv_name.setText(details_entity.getName());
                    //点击数
                    tv_click.setText(details_entity.getClick() + "");
                    tv_rate.setText(details_entity.getRate() + "-");
                    Details_entity.First latestVolume = details_entity.getLatestVolume();
                    tv_latestVolume.setText(latestVolume.getTitle());
                    //标签  最多显示三个，多出的不管
                    if (details_entity.getTheme_tag().length == 1) {
                        tv_theme_tag.setText(details_entity.getTheme_tag()[0]);
                    } else if (details_entity.getTheme_tag().length == 2) {
                        tv_theme_tag.setText(details_entity.getTheme_tag()[0]);
                        tv_theme_tag1.setText(" | " + details_entity.getTheme_tag()[1]);
                    } else if (details_entity.getTheme_tag().length > 2) {
                        tv_theme_tag.setText(details_entity.getTheme_tag()[0]);
                        tv_theme_tag1.setText(" | " + details_entity.getTheme_tag()[1]);
                        tv_theme_tag2.setText(" | " + details_entity.getTheme_tag()[2]);
                    }
                    TheUtils.loadRound_CenterCrop_Image(mContext, details_entity.getCover(), iv_bigimg, 0);
                    //是否订阅
                    if (details_entity.getIs_sub() == 0) {
                        tv_addsubscribe.setText("加入书架");
                    } else {
                        tv_addsubscribe.setText("已加入");
                    }
                    //处理历史记录的数据
                    List<Browse_bean> browse_beens;
                    // The history key depends on the type, so the two kinds of item keep separate
                    // histories.
                    if (mtype == 1) {
                        String history_read = TheUtils.getHuanCun(DetailsActivity.this, "browse");
                        //解析数据
                        browse_beens = gson.fromJson(history_read, new TypeToken<List<Browse_bean>>() {
                        }.getType());
                    } else {
                        String history_read = TheUtils.getHuanCun(DetailsActivity.this, "browse_nove");
                        //解析数据
                        browse_beens = gson.fromJson(history_read, new TypeToken<List<Browse_bean>>() {
                        }.getType());
                    }

                    // Gson returns null when nothing was cached under the key, so only a parsed
                    // list is merged.
                    if (browse_beens != null) {
                        browse_beanList.addAll(browse_beens);
                    }
                    // Entries with this item's id are removed, and a fresh entry is then appended,
                    // so the current item ends up last. For example, [A(5), B(7)] viewed as id 5
                    // becomes [B(7), new(5)].
                    if (browse_beanList.size() > 0) {
                        for (int index = 0; index < browse_beanList.size(); index++) {
                            if (browse_beanList.get(index).getId() == details_entity.getId()) {
                                browse_beanList.remove(index);
                            }
                        }
                    }
                    // The new entry stores the name, cover and the latest volume's title and id,
                    // the id as a String.
                    Browse_bean b_bean = new Browse_bean();
                    b_bean.setId(details_entity.getId());  //漫画详情id
                    b_bean.setName(details_entity.getName());
                    b_bean.setCover(details_entity.getCover());
                    b_bean.setV_title(details_entity.getLatestVolume().getTitle());
                    b_bean.setV_id(details_entity.getLatestVolume().getId() + "");
                    browse_beanList.add(b_bean);

                    //处理完之后再次缓存
                    String json = gson.toJson(browse_beanList);
                    if (mtype == 1) {
                        TheUtils.huanCun(DetailsActivity.this, json, "browse");
                    } else {
                        TheUtils.huanCun(DetailsActivity.this, json, "browse_nove");
                    }

                    hintProgressDialog();
                } catch (Exception e) {
                    com.always.library.utils.LogUtils.d("ggg", "异常" + e.getMessage());
                    e.printStackTrace();
                    Toast.makeText(DetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    /**
     * DetailsFragment_A gets the parsed entity, and DetailsFragment_B gets the read button view as
     * well as the id and type.
     */
    private void initFragment() {
        fragmentsList.add(new DetailsFragment_A(detailsid, details_entity,mtype));
        fragmentsList.add(new DetailsFragment_B(detailsid, mtype,rl_read));

        DetailsViewPagerAdapter mAdapter = new DetailsViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
        if (viewPager != null) {
            viewPager.setAdapter(mAdapter);
        }
        // This listener keeps the tab styling in step with swipes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                 setTabSelection(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on page 0 with the title bar background fully transparent, matching the header's
        // unscrolled state.
        setTabSelection(0);
        rl_details_layout.getBackground().setAlpha(0);
        // HeaderViewPager follows the scrolling of the container set here, so the header collapses
        // with the page being shown.
        scrollableLayout.setCurrentScrollableContainer(fragmentsList.get(0));
        // A second listener, added alongside the first, moves the scroll container to whichever
        // page is selected.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(fragmentsList.get(position));
            }

        });
        scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // At the top, the title bar is hidden and only iv_finish is shown. Once scrolled,
                // iv_finish is hidden and the bar shows, with opacity growing with the scroll
                // offset.
                if (currentY <= 0) {
                    rl_details_layout.getBackground().setAlpha(0);
                    rl_details_layout.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else {
                    iv_finish.setVisibility(View.GONE);
                    rl_details_layout.setVisibility(View.VISIBLE);
                    if (currentY < maxY) {
                        // Opacity scales linearly with scroll; currentY 50 of maxY 200 gives 0.25
                        // × 255 = 63.75, which the int cast turns into 63.
                        float f = new Float(currentY) / new Float(maxY) * 255;
                        int alpha = (int) f;
                        rl_details_layout.getBackground().setAlpha(alpha);
                    } else {
                        rl_details_layout.getBackground().setAlpha(255);
                        rl_details_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.ll_xiangqing:
                setTabSelection(0);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.ll_mulu:
                setTabSelection(1);
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.iv_finish1:
                finish();
                break;
            case R.id.rl_subscribe:
                // The flag is cleared here and set again in both callbacks of add_subscribe.
                if (is_onClick){
                    is_onClick=false;
                    add_subscribe();
                }
                break;
            case R.id.rl_read:
                //阅读第一个
                if (mtype==1 && details_entity != null){
                    intent = new Intent(this, Readview_Activity.class);
                    intent.putExtra("cpid", details_entity.getFirst().getId() + "");
                    intent.putExtra("id", detailsid);
                    intent.putExtra("close", "0");
                    startActivity(intent);
                }

                break;
            case R.id.rl_pinglun:
                // The comment editor receives the id and the type as a String; it is started with
                // request code 1, which onActivityResult checks.
                intent = new Intent(this, Show_edittext_Activity.class);
                intent.putExtra("manhua_id", detailsid); //详情id
                intent.putExtra("mtype", mtype + ""); //  用来区分漫画小说
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Sends uid, id and type through the same fastjson, Jiami and "str" field path as Http_index,
     * posted to TheNote.subscribe.
     */
    private void add_subscribe() {
        Subscribe subscribe = new Subscribe();
        subscribe.uid = userid;
        subscribe.id = detailsid;
        subscribe.type = mtype;
        String yuan = "";
        String jiami = "";
        try {
            yuan = JSON.toJSONString(subscribe);
            jiami = FileCryptoUtils.Jiami(yuan);
        } catch (Exception e) {
            e.printStackTrace();
        }
         /*
                传递json数据
                 */
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.subscribe)
                .addParams("str", jiami)
                .build().execute(new com.always.library.http.Callback<Gm_Stringbean>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure only the button is re-enabled; the label stays as it was.
                is_onClick=true;
            }
            @Override
            public void onResponse(Gm_Stringbean response, int i) {
                is_onClick=true;
                // On state 1 the label is flipped from whatever it shows now, so it follows
                // successful requests without asking the server for is_sub again.
                if (response.getState() == 1) {
                    if (tv_addsubscribe.getText().equals("加入书架")) {
                        tv_addsubscribe.setText("已加入");
                    } else {
                        tv_addsubscribe.setText("加入书架");
                    }
                }
            }
        });
    }
    /**
     * Carries uid, id and type for the subscribe request body.
     */
    private class Subscribe {
        public String uid;
        public String id;
        public int type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rl_details_layout!= null){
            // Brings the title bar background back to full opacity, since onScroll may have left
            // it partly transparent.
            rl_details_layout.getBackground().setAlpha(255);
        }
    }
}
