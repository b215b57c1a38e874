/*
 * Shows the user's account summary and a recharge screen with two tabs, gold and membership, each
 * offering a row of priced tiers, plus a three-item recommendation strip. Each onResume sends two
 * encrypted POST requests keyed by the cached user id. One fills the username, balance and
 * membership views. The other replaces entity, rebuilds the recommendation strip and redraws the
 * tier row for the tab that is_gold marks. Tab clicks, tier clicks and setGridView keep is_gold
 * and value in step, and the pay button hands both to ShowPayActivity.
 */
package com.lorsaria.qudian.activitys;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.always.library.Adapter.ViewHolder;
import com.always.library.Adapter.CommonAdapter;
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.adapter.Recharge_Adapter;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Rechargelist_entity;
import com.lorsaria.qudian.bean.User_info;
import com.lorsaria.qudian.fragments.CFragment;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RechargeActivity extends BaseActivity {
    private RelativeLayout iv_finish;
    /**
     * Adapter for the recommendation strip. Each run of bindrenqi_List replaces it with a new
     * instance, so it is null until the first list response arrives.
     */
    private com.always.library.Adapter.RecyclerAdapter<Rechargelist_entity.Like> love_adapter;//热门
    private GridView gridView;
    private SpacesItemDecoration itemDecoration;
    private RelativeLayout rl_jinbi, rl_huiyuan;
    private View view_jinbi, view_huiyuan;
    private LRecyclerView lrecyclerView;
    private TextView tv_jinbi, tv_huiyuan, tv_go_pay;
    /**
     * True while the gold tab is selected and false for the membership tab; it starts true. It
     * chooses which list a list response draws and which code the pay button sends.
     */
    private boolean is_gold = true;
    private TextView tv_username, tv_price, tv_viptime, tv_title_name;
    User_info user_info;
    private String userid;
    /**
     * Value of the selected tier as a string, set by setGridView and by tier clicks. It is null
     * before any list is drawn and when the shown tier list is empty.
     */
    private String value;
    private LinearLayout ll_huanyihuan;//换一换
    /**
     * Static handle to the last created instance, set in initData.
     */
    public static RechargeActivity instans = null;
    /**
     * Last parsed tier and recommendation lists. It stays null until the list request succeeds,
     * which is why the tab clicks check it before redrawing.
     */
    Rechargelist_entity entity;
    private ImageView iv_vip;
    private RelativeLayout rl_layout;

    @Override
    protected int getContentView() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initData() {
        instans = this;
        userid = TheUtils.getHuanCun(RechargeActivity.this, "userid");
        tv_title_name.setText("");
        // Built once and reused, so bindrenqi_List can remove and re-add this same decoration
        // object.
        itemDecoration = new SpacesItemDecoration(15);
        iv_finish.setOnClickListener(this);
        rl_jinbi.setOnClickListener(this);
        rl_huiyuan.setOnClickListener(this);
        ll_huanyihuan.setOnClickListener(this);
        tv_go_pay.setOnClickListener(this);

    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.rl_jinbi:
                view_jinbi.setVisibility(View.VISIBLE);
                view_huiyuan.setVisibility(View.GONE);
                tv_jinbi.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_huiyuan.setTextColor(getResources().getColor(R.color.defcolor1));
                tv_jinbi.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tv_huiyuan.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                is_gold = true;
                // Before the first list response there is nothing to draw, so only the tab styling
                // and is_gold change.
                if (entity != null) {
                    setGridView(entity.getGold());
                }
                break;
            case R.id.rl_huiyuan:
                is_gold = false;
                view_jinbi.setVisibility(View.GONE);
                view_huiyuan.setVisibility(View.VISIBLE);
                tv_jinbi.setTextColor(getResources().getColor(R.color.defcolor1));
                tv_huiyuan.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_jinbi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_huiyuan.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                if (entity != null) {
                    setGridView(entity.getVip());
                }
                break;
            case R.id.tv_go_pay:   //跳转支付页面
                Intent intent = new Intent(RechargeActivity.this, ShowPayActivity.class);
                // Tells the pay screen which list the value came from.
                if (is_gold) { //金币
                    intent.putExtra("code", "gold");
                } else {
                    intent.putExtra("code", "vip");
                }
                // value is still null here if no tier list has been drawn yet.
                intent.putExtra("value", value);
                startActivity(intent);
                break;

            case R.id.ll_huanyihuan: //换一换

                // Needs at least three items; with fewer, the button does nothing.
                if (entity != null && entity.getLike().size() >= 3) {

                    List<Rechargelist_entity.Like> listMove = new ArrayList<>();
                    List<Rechargelist_entity.Like> listOld = new ArrayList<>();
                    listOld.addAll(entity.getLike());
                    // Moves the first three items to the end, a rotation by three. With
                    // [A,B,C,D,E], listMove becomes [A,B,C] and listOld becomes [D,E], then
                    // [D,E,A,B,C].
                    for (int i = 0; i < 3; i++) {
                        listMove.add(entity.getLike().get(i));
                        listOld.remove(0);
                    }
                    for (int i = 0; i < listMove.size(); i++) {
                        listOld.add(listMove.get(i));
                    }
                    // The rotated order is kept in entity, so the next press continues from here
                    // until a new list response replaces it.
                    entity.setLike(listOld);
                    //------------------绑定------------------------------------------------------
                    List<Rechargelist_entity.Like> listNew = new ArrayList<>();
                    // Takes the new first three, D, E and A in the example, and rebuilds the strip
                    // from them.
                    for (int i = 0; i < 3; i++) {
                        listNew.add(listOld.get(i));
                    }
                    bindrenqi_List(listNew);
                    if (love_adapter != null) love_adapter.notifyDataSetChanged();

                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both requests run again on every resume, so the balance, membership state and lists are
        // reloaded after returning from the pay screen.
        http_getuserinfo();
        http_rechargelist();
        // Resets the header background to full opacity; the step is skipped when rl_layout is
        // null.
        if (rl_layout != null) rl_layout.getBackground().setAlpha(255);
    }


    //热门
    private void bindrenqi_List(List<Rechargelist_entity.Like> like) {
        // Three columns fit the at most three items that getLoveData adds.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        lrecyclerView.setLayoutManager(manager);
        // A fresh adapter is made on each call, so items from an earlier call are not carried
        // over.
        love_adapter = new CommonAdapter<Rechargelist_entity.Like>(RechargeActivity.this, R.layout.item_search_love) {
            @Override
            protected void convert(ViewHolder viewHolder, final Rechargelist_entity.Like clickBean, int position) {

                ImageView imageView = viewHolder.findView(R.id.iv_img);
                TheUtils.loadRound_CenterCrop_Image(mContext, clickBean.getCover(), imageView, 10);
                viewHolder.setText(R.id.late_title, clickBean.getName());

                // Each tile opens DetailsActivity with the item id as a string and a type of 1.
                viewHolder.getItemView().findViewById(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RechargeActivity.this, DetailsActivity.class);
                        intent.putExtra("id", "" + clickBean.getId());
                        intent.putExtra("type", 1);
                        RechargeActivity.this.startActivity(intent);
                    }
                });
            }
        };
        // The list view takes a wrapping adapter around love_adapter, not love_adapter itself.
        com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter wrapper = new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(love_adapter);
        lrecyclerView.setAdapter(wrapper);
        //给recycleview设置间隔
        lrecyclerView.removeItemDecoration(itemDecoration);
        // Removing the decoration first keeps it from being added twice, which would double the
        // item spacing on each rebuild.
        lrecyclerView.addItemDecoration(itemDecoration);
        // Paging and pull-to-refresh are off, so the strip changes only through this method.
        lrecyclerView.setLoadMoreEnable(false);
        lrecyclerView.setRefreshEnabled(false);
        getLoveData(like);
    }

    /**
     * Adds only the first three items to love_adapter when the list is longer; a list of three or
     * fewer goes in whole.
     */
    private void getLoveData(List<Rechargelist_entity.Like> like) {

        List<Rechargelist_entity.Like> like2 = new ArrayList<>();
        if (like.size() > 3) {
            for (int i = 0; i < 3; i++) {
                like2.add(like.get(i));
            }
            love_adapter.add(like2);
        } else {
            love_adapter.add(like);
        }
        love_adapter.notifyDataSetChanged();
    }


    /**
     * Gives each cell fixed insets of space pixels on the left and right, 2 on top and 0 below.
     * The value is in raw pixels, not scaled by density, so 15 means 15 px on every screen.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent,
                                   RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 2;

        }
    }

    //用户信息
    private void http_getuserinfo() {

        // The request body is a User that carries only the uid. It is serialized to JSON with
        // fastjson, encrypted by FileCryptoUtils.Jiami and sent as the str form field.
        CFragment.User user = new CFragment.User();
        user.setUid(userid);
        String str = "";
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(user));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.getuserinfo).addParams("str", str).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                // Only state 1 is handled; any other state leaves the views unchanged and shows no
                // message.
                if (response.getState() == 1) {
                    try {
                        // The reply's data.str is decrypted, then parsed with Gson into a
                        // User_info.
                        String user = FileCryptoUtils.Decrypt(response.getData().str);
                        Type type = new TypeToken<User_info>() {
                        }.getType();
                        Gson gson = new Gson();
                        user_info = gson.fromJson(user, type);
                        tv_username.setText(user_info.getUsername());
                        // Also caches the balance under the gold key.
                        TheUtils.huanCun(RechargeActivity.this, user_info.getPrice() + "", "gold");
                        tv_price.setText(user_info.getPrice() + "");
                        // An isvip value of 1 shows the expiry text and the opened badge. Any
                        // other value clears the text and shows the not-opened badge.
                        if (user_info.getIsvip() == 1) {
                            tv_viptime.setText("会员到期时间：" + user_info.getViptime());
                            iv_vip.setImageResource(R.mipmap.c_kaitong);
                        } else {
                            tv_viptime.setText("");
                            iv_vip.setImageResource(R.mipmap.c_weikaitong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RechargeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    //充值类别
    private void http_rechargelist() {

        // Uses the same encrypted form as the user info request, plus the source and download type
        // constants.
        CFragment.User user = new CFragment.User();
        user.setUid(userid);
        user.setSource(TheNote.source);
        user.setAndroid_type(TheNote.DOWNTYPE);
        String str = "";
        try {
            str = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(user));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.rechargelist).addParams("str", str).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, together with the user id.
                com.always.library.utils.LogUtils.d("",e.getMessage()+""+userid);
            }

            @Override
            public void onResponse(Gm_bean response, int id) {

                if (response.getState() == 1) {
                    try {
                        String user = FileCryptoUtils.Decrypt(response.getData().str);
                        com.always.library.utils.LogUtils.d("",user+"");
                        Type type = new TypeToken<Rechargelist_entity>() {
                        }.getType();
                        Gson gson = new Gson();
                        // Replaces entity as a whole, so any rotation from the shuffle button is
                        // lost on each reload.
                        entity = gson.fromJson(user, type);
                        com.always.library.utils.LogUtils.d("",entity.getGold().size()+"");

                        // Rebuilds the strip, then redraws the tier row for the tab that is_gold
                        // marks, so the chosen tab survives a reload.
                        bindrenqi_List(entity.getLike());
                        if (is_gold) {
                            setGridView(entity.getGold());
                        } else {
                            setGridView(entity.getVip());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RechargeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }


    /**
     * Lays the GridView out as a single row with one column per tier, installs a fresh adapter and
     * preselects a tier.
     */
    private void setGridView(final List<Rechargelist_entity.Gold> list) {
        //设置gridview----------------------------------------------------------------------------------------------------------------
        int size = list.size();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // The width is size times 134 dp in pixels: 130 for the column plus 4 for spacing. With 4
        // tiers at density 2 that is 4 × 134 × 2 = 1072 px, and each column is 260 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (size * (130 + 4) * density), LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth((int) (130 * density));// 设置列宽
        // Horizontal spacing is 5 raw pixels, separate from the 4 dp allowance in the width.
        gridView.setHorizontalSpacing(5);// 设置列表项水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);// 设置列数（即有多少项）
        final Recharge_Adapter adapter = new Recharge_Adapter(getApplicationContext(), list, is_gold);
        gridView.setAdapter(adapter);
        // Preselects the second tier when there are two or more, and the only tier when there is
        // one. With an empty list, selected is -1 and value becomes null.
        int selected = Math.min(1, size - 1);
        adapter.setSeclection(selected);
        value = selected < 0 ? null : list.get(selected).getValue()+"";
        adapter.notifyDataSetChanged();

        //控件的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //改变背景颜色的实现，主要是对adapter进行处理

                adapter.setSeclection(position);
                adapter.notifyDataSetChanged();

                // The tapped tier becomes both the highlighted cell and the value the pay button
                // sends.
                value = list.get(position).getValue()+"";
            }
        });

    }
}
