/*
 * Shows the user's profile tab and opens the account screens. Each time the tab becomes visible,
 * through onResume or by being shown again, it posts the stored user id, run through
 * FileCryptoUtils.Jiami, to TheNote.getuserinfo. On a state of 1 it decodes data.str into
 * User_info and fills in name, balance and member status. onClick maps each of the six label ids
 * to the activity it opens.
 */
package com.lorsaria.qudian.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.activitys.Bind_phoneActivity;
import com.lorsaria.qudian.activitys.BrowseActivity;
import com.lorsaria.qudian.activitys.FeedbackActivity;
import com.lorsaria.qudian.activitys.LoginActivity;
import com.lorsaria.qudian.activitys.RechargeActivity;
import com.lorsaria.qudian.activitys.SigninActivity;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.User_info;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import okhttp3.Call;

/**
 * 我的
 */
public class CFragment extends BaseFragment {
    private TextView tv_username, tv_price, tv_viptime;
    private ImageView iv_vip;
    private TextView tv_login, tv_bind, tv_recharge, tv_signin, tv_browse, tv_feedback;

    @Override
    protected int getContentView() {
        return R.layout.fragment_c;
    }

    @Override
    public View getScrollableView() {
        // No view here is offered as the scrollable one.
        return null;
    }

    @Override
    protected void initData() {
        // All six labels must be set before initData runs, or the loop fails on null.
        for (TextView tv : new TextView[]{tv_login, tv_bind, tv_recharge, tv_signin, tv_browse, tv_feedback}) {
            tv.setOnClickListener(this);
        }
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes when the user comes back from a screen opened here, such as recharge or login.
        http_getuserinfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainActivity switches tabs by hide and show, which does not call onResume, so the
        // refresh on becoming visible again happens here.
        if (!hidden) {
            http_getuserinfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.tv_bind:
                startActivity(Bind_phoneActivity.class);
                break;
            case R.id.tv_recharge:
                startActivity(RechargeActivity.class);
                break;
            case R.id.tv_signin:
                startActivity(SigninActivity.class);
                break;
            case R.id.tv_browse:
                startActivity(BrowseActivity.class);
                break;
            case R.id.tv_feedback:
                startActivity(FeedbackActivity.class);
                break;
        }
    }

    //用户信息
    private void http_getuserinfo() {
        // Only uid is set, so source stays null and android_type stays 0.
        User user = new User();
        user.setUid(TheUtils.getHuanCun(getContext(), "userid"));
        String str = "";
        try {
            // If Jiami throws, an empty str is still posted.
            str = FileCryptoUtils.Jiami(JSON.toJSONString(user));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.getuserinfo).addParams("str", str).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only logged; the views keep their last values.
                com.always.library.utils.LogUtils.d("ggg", "用户信息" + e.getMessage());
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                // Any other state leaves the screen as it was.
                if (response.getState() == 1) {
                    try {
                        User_info user_info = new Gson().fromJson(FileCryptoUtils.Decrypt(response.getData().str), User_info.class);
                        setText(tv_username, user_info.getUsername());
                        // The balance is handed as text, together with "gold", to TheUtils.huanCun
                        // before the view is updated.
                        TheUtils.huanCun(getContext(), user_info.getPrice() + "", "gold");
                        // For example, a price of 120 shows "120".
                        tv_price.setText(user_info.getPrice() + "");
                        // Only an isvip of 1 counts as a member; any other value clears the expiry
                        // text and shows the c_weikaitong image.
                        if (user_info.getIsvip() == 1) {
                            tv_viptime.setText("会员到期时间：" + user_info.getViptime());
                            iv_vip.setImageResource(R.mipmap.c_kaitong);
                        } else {
                            tv_viptime.setText("");
                            iv_vip.setImageResource(R.mipmap.c_weikaitong);
                        }
                    } catch (Exception e) {
                        // A failed Decrypt or parse is only printed; views set before the failure
                        // keep their new values and the rest keep their old ones.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * getuserinfo 与 rechargelist 的请求
     */
    public static class User {
        public String uid;
        public String source;
        public int android_type;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setAndroid_type(int android_type) {
            this.android_type = android_type;
        }
    }
}
