/*
 * Shows a daily sign-in screen built from one encrypted request and one encrypted reply. On each
 * resume it posts the user id to the task index endpoint, decrypts the reply into a Sgin_entity,
 * marks seven day cells with their gold and signed state, shows the obtained total, and fills two
 * task lists (day tasks and novice tasks). Signing in can start from the sign button or from a
 * type-2 task row; it posts the same encrypted id to the sign-in endpoint and, on state 1, opens
 * SignOkActivity and reloads the screen. The only state the two requests share is userid, which
 * initData sets.
 */
package com.lorsaria.qudian.activitys;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.always.library.Adapter.ViewHolder;
import com.always.library.Adapter.CommonAdapter;
import com.always.library.View.LrRecycleview.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Sgin_entity;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

/*
* 签到
* */
public class SigninActivity extends BaseActivity {


    /**
     * Clicking this closes the activity through onClick.
     */
    private RelativeLayout iv_finish;

    private TextView tv_title_name;

    private TextView tv_sign;
    /**
     * The seven day cells map in order to entries 0 to 6 of the reply's signs list, so tv_day1
     * shows entry 0.
     */
    private TextView tv_day1;
    private TextView tv_day2;
    private TextView tv_day3;
    private TextView tv_day4;
    private TextView tv_day5;
    private TextView tv_day6;
    private TextView tv_day7;
    private TextView tv_gold;
    private LRecyclerView listview;
    private LRecyclerView new_listview;
    /**
     * Both adapters are replaced by new instances on every bind, so they only ever hold the rows
     * from the latest reply.
     */
    private com.always.library.Adapter.RecyclerAdapter<Sgin_entity.Day> day_adapter;
    private com.always.library.Adapter.RecyclerAdapter<Sgin_entity.Day> nwe_adapter;
    /**
     * Sent as the uid field of every request body from this screen.
     */
    private String userid;
    private String gold;

    @Override
    protected int getContentView() {

        return R.layout.activity_signin;
    }

    @Override
    protected void initData() {
        tv_title_name.setText("");
        // This value is read from the TheUtils cache under the key "userid" and reused by both
        // gethttp_data and gethttp_signin.
        userid = TheUtils.getHuanCun(SigninActivity.this, "userid");
        iv_finish.setOnClickListener(this);
        tv_sign.setOnClickListener(this);

    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {

        // This activity is the listener for both views, as registered in initData, so this switch
        // handles the finish button and the sign button.
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;

            case R.id.tv_sign:
                gethttp_signin();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means the day cells and lists refresh whenever the screen comes back,
        // such as after SignOkActivity or ShareActivity closes.
        gethttp_data();


    }

    /**
     * Each call builds a new single-column layout manager and adapter, wraps the adapter in an
     * LRecyclerViewAdapter with load-more and pull-to-refresh turned off, then clears it and adds
     * dayList. Every data reply calls it, so each refresh rebuilds the list from scratch.
     */
    private void bindday_List(final List<Sgin_entity.Day> dayList) {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        // 设置布局管理器
        listview.setLayoutManager(gridLayoutManager);

        //普通条目
        day_adapter = new CommonAdapter<Sgin_entity.Day>(this, R.layout.item_sign_one) {
            @Override
            protected void convert(ViewHolder holder, final Sgin_entity.Day bean, int i) {

                ImageView iv_img = holder.findView(R.id.iv_img);
                View item_view = holder.getItemView().findViewById(R.id.item_view);
                final TextView tv_success = holder.getItemView().findViewById(R.id.tv_success);

                // Hides the row's item_view only when the position passed in equals the list size.
                // For a list of 3 that is position 3.
                if (i == dayList.size())
                    item_view.setVisibility(View.GONE);

                //标题
                holder.setText(R.id.tv_task_name, bean.getTask_name());
                holder.setText(R.id.tv_intro, bean.getIntro());

                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getTask_cover(), iv_img, 0);

                // Status 1 gives the button an outlined background with sgin_color text. Any other
                // status gives a filled background with white text.
                if (bean.getStatus() == 1) {
                    tv_success.setTextColor(getResources().getColor(R.color.sgin_color));
                    tv_success.setBackground(getResources().getDrawable(R.drawable.shape_sgin_item_line));
                    tv_success.setText("");

                } else {
                    tv_success.setTextColor(getResources().getColor(R.color.white));
                    tv_success.setBackground(getResources().getDrawable(R.drawable.shape_sgin_item));
                    tv_success.setText("");
                }


                // Dispatches on the task type. Type 0 calls set_Index on MainActivity and closes
                // this screen, but only if MainActivity.instans is set. Type 1 opens
                // ShareActivity. Type 2 runs the same sign-in request as the sign button. Any
                // other type does nothing.
                tv_success.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getType() == 0) {
                            if (MainActivity.instans != null) {
                                MainActivity.instans.set_Index();
                                SigninActivity.this.finish();
                            }
                        } else if (bean.getType() == 1) {
                            startActivity(ShareActivity.class);

                        } else if (bean.getType() == 2) {
                            gethttp_signin();

                        }
                    }
                });


            }
        };
        //头部和底部
        final com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter lAdapter =
                new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(day_adapter);
        // The wrapped adapter is attached before the rows are added, so notifyDataSetChanged below
        // is what makes the rows appear.
        listview.setAdapter(lAdapter);
        listview.setLoadMoreEnable(false);
        listview.setRefreshEnabled(false);

        day_adapter.clear();
        day_adapter.add(dayList);
        day_adapter.notifyDataSetChanged();
    }

    /**
     * Works the same way as bindday_List, but for the novice task list. It fills new_listview
     * through nwe_adapter and has the same row styling and type dispatch.
     */
    private void bindnew_List(final List<Sgin_entity.Day> newList) {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        // 设置布局管理器
        new_listview.setLayoutManager(gridLayoutManager);

        //普通条目
        nwe_adapter = new CommonAdapter<Sgin_entity.Day>(this, R.layout.item_sign_one) {
            @Override
            protected void convert(ViewHolder holder, final Sgin_entity.Day bean, int i) {

                ImageView iv_img = holder.findView(R.id.iv_img);
                View item_view = holder.getItemView().findViewById(R.id.item_view);
                final TextView tv_success = holder.getItemView().findViewById(R.id.tv_success);

                // Uses the same last-row check as the day list, compared against newList's size.
                if (i == newList.size())
                    item_view.setVisibility(View.GONE);

                //标题
                holder.setText(R.id.tv_task_name, bean.getTask_name());
                holder.setText(R.id.tv_intro, bean.getIntro());

                TheUtils.loadRound_CenterCrop_Image(mContext, bean.getTask_cover(), iv_img, 0);

                if (bean.getStatus() == 1) {
                    tv_success.setTextColor(getResources().getColor(R.color.sgin_color));
                    tv_success.setBackground(getResources().getDrawable(R.drawable.shape_sgin_item_line));
                    tv_success.setText("");

                } else {
                    tv_success.setTextColor(getResources().getColor(R.color.white));
                    tv_success.setBackground(getResources().getDrawable(R.drawable.shape_sgin_item));
                    tv_success.setText("");
                }


                tv_success.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getType() == 0) {
                            if (MainActivity.instans != null) {
                                MainActivity.instans.set_Index();
                                SigninActivity.this.finish();
                            }
                        } else if (bean.getType() == 1) {
                            startActivity(ShareActivity.class);

                        } else if (bean.getType() == 2) {
                            gethttp_signin();

                        }
                    }
                });


            }
        };
        //头部和底部
        final com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter lAdapter =
                new com.always.library.View.LrRecycleview.recyclerview.LRecyclerViewAdapter(nwe_adapter);
        new_listview.setAdapter(lAdapter);
        new_listview.setLoadMoreEnable(false);
        new_listview.setRefreshEnabled(false);

        nwe_adapter.clear();
        nwe_adapter.add(newList);
        nwe_adapter.notifyDataSetChanged();
    }


    /**
     * Serializes a Sign_bean with fastjson and encrypts it with Jiami. If encryption throws, the
     * exception is printed and the post still goes out with the value sgin_data started with.
     */
    private void gethttp_data() {
        Sign_bean forun = new Sign_bean();
        forun.uid = userid;
        String sgin_data = "";
        try {
            sgin_data = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(forun));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted body travels as the single form parameter "str". The reply is parsed into
        // a Gm_bean before onResponse runs.
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.task_index)
                .addParams("str", sgin_data)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onResponse(Gm_bean response, int id) {


                        try {
                            // The payload sits in data.str of the reply. It is decrypted, logged,
                            // and only then parsed by Gson into a Sgin_entity.
                            String result = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("", "" + result);
                            Gson gson = new Gson();
                            Sgin_entity sgin_entity = gson.fromJson(result, new TypeToken<Sgin_entity>() {
                            }.getType());

                            // signs_list must hold at least seven entries. With fewer, the get
                            // call throws, and the catch below stops the update partway: earlier
                            // cells are already changed, and neither list is bound. A status other
                            // than 1 does not reset the cell, so a cell marked on an earlier
                            // refresh stays marked.
                            if (sgin_entity.getSigns_list().get(0).getStatus() == 1) {
                                tv_day1.setBackgroundResource(R.mipmap.sgin_true);
                                tv_day1.setTextColor(getResources().getColor(R.color.white));
                            }

                            if (sgin_entity.getSigns_list().get(1).getStatus() == 1) {
                                tv_day2.setBackgroundResource(R.mipmap.sgin_true);
                                tv_day2.setTextColor(getResources().getColor(R.color.white));
                            }

                            if (sgin_entity.getSigns_list().get(2).getStatus() == 1) {
                                tv_day3.setBackgroundResource(R.mipmap.sgin_true);
                                tv_day3.setTextColor(getResources().getColor(R.color.white));
                            }

                            if (sgin_entity.getSigns_list().get(3).getStatus() == 1) {
                                tv_day4.setBackgroundResource(R.mipmap.sgin_true);
                                tv_day4.setTextColor(getResources().getColor(R.color.white));
                            }

                            if (sgin_entity.getSigns_list().get(4).getStatus() == 1) {
                                tv_day5.setBackgroundResource(R.mipmap.sgin_true);
                                tv_day5.setTextColor(getResources().getColor(R.color.white));
                            }

                            if (sgin_entity.getSigns_list().get(5).getStatus() == 1) {
                                tv_day6.setBackgroundResource(R.mipmap.sgin_true);
                                tv_day6.setTextColor(getResources().getColor(R.color.white));
                            }

                            if (sgin_entity.getSigns_list().get(6).getStatus() == 1) {
                                tv_day7.setBackgroundResource(R.mipmap.sgin_true);
                                tv_day7.setTextColor(getResources().getColor(R.color.white));
                            }

                            // Each gold value is turned into text by appending an empty string, so
                            // a gold of 10 shows as "10".
                            tv_day1.setText(sgin_entity.getSigns_list().get(0).getGold() + "");
                            tv_day2.setText(sgin_entity.getSigns_list().get(1).getGold() + "");
                            tv_day3.setText(sgin_entity.getSigns_list().get(2).getGold() + "");
                            tv_day4.setText(sgin_entity.getSigns_list().get(3).getGold() + "");
                            tv_day5.setText(sgin_entity.getSigns_list().get(4).getGold() + "");
                            tv_day6.setText(sgin_entity.getSigns_list().get(5).getGold() + "");
                            tv_day7.setText(sgin_entity.getSigns_list().get(6).getGold() + "");
                            tv_gold.setText(sgin_entity.getObtain() + "");

                            // The lists are bound only after all seven cells and the total have
                            // been set. A failure above therefore leaves the lists from the
                            // previous reply in place.
                            bindday_List(sgin_entity.getDay());
                            bindnew_List(sgin_entity.getNovice());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures are ignored, and the screen keeps whatever it last showed.
                    @Override
                    public void onError(Call call, Exception ex, int id) {
                    }

                });

    }

    /**
     * Builds and encrypts the request body exactly as gethttp_data does, but posts it to
     * TheNote.signin.
     */
    private void gethttp_signin() {
        Sign_bean forun = new Sign_bean();
        forun.uid = userid;
        String sgin_data = "";
        try {
            sgin_data = FileCryptoUtils.Jiami(com.alibaba.fastjson.JSON.toJSONString(forun));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.signin)
                .addParams("str", sgin_data)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onResponse(Gm_bean response, int id) {


                        try {
                            String result = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("", "" + result);
                            Gson gson = new Gson();
                            Type typetoken = new TypeToken<signin_entity>() {
                            }.getType();
                            // The decrypted reply is parsed into a signin_entity, but the success
                            // check below reads the state field of the outer Gm_bean instead. If
                            // decryption or parsing throws, that check is skipped and no success
                            // screen opens.
                            signin_entity signinEntity = gson.fromJson(result, typetoken);

                            if (response.getState() == 1) {
                                // Opens the success screen and then reloads the sign-in data, so
                                // the day cells reflect the new sign-in. Returning from
                                // SignOkActivity triggers onResume, which reloads a second time.
                                startActivity(SignOkActivity.class);
                                gethttp_data();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception ex, int id) {
                    }

                });

    }


    /**
     * The request body. Its uid field is the only field the serialized JSON carries.
     */
    private class Sign_bean {
        public String uid;
    }


    /**
     * The Gson target for the decrypted sign-in reply, in which gold is the only mapped field.
     */
    private class signin_entity {
        public int gold;

    }

}
