/*
 * Lets the user bind a phone number. A send tap checks the number, posts an encrypted JSON request
 * for a verification code and starts a 60-second countdown that locks the send button. A bind tap
 * checks the number and the code and posts a second encrypted request. Both server replies are
 * turned into Handler codes 1 to 4, which mhandler shows as toasts, and a successful bind closes
 * the screen. The widget fields are filled by BaseActivity's name-based binding before initData
 * runs.
 */
package com.lorsaria.qudian.activitys;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Gm_Stringbean;
import com.lorsaria.qudian.bean.Sendmsg_bean;
import com.lorsaria.qudian.bean.bindphone_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import okhttp3.Call;

public class Bind_phoneActivity extends BaseActivity {

    /**
     * Created in initData. The send error path and the handler both cancel it, and onDestroy
     * checks it for null because initData never runs when BaseActivity finishes the activity
     * early.
     */
    private TimeCount time;//倒计时

    /**
     * These names must match ids in R.id exactly, because BaseActivity binds the fields by name
     * through reflection; a renamed field stays null, and the later setText or setOnClickListener
     * call on it throws.
     */
    private TextView tv_title_name;
    private RelativeLayout iv_finish;
    private TextView tv_send;
    private TextView tv_bind_phone;
    private EditText et_phone;
    private EditText et_code;

    private String telphone;
    private String code;
    private String uid;

    /**
     * Holds the server message from the last send-code reply; it is stored before message 4 is
     * posted so the handler can show it.
     */
    String str_msg="";

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initData() {

        //设置沉浸式状态栏
        com.gyf.barlibrary.ImmersionBar.with(this).titleBar(R.id.toolbar).statusBarColor(-1).init();
        com.gyf.barlibrary.ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).init();

        //获取userid
        uid = TheUtils.getHuanCun(this, "userid");

        tv_title_name.setText("手机绑定");

        // 60000 ms in total with a tick every 1000 ms, so the button counts down from about 59
        // seconds before onFinish re-enables it.
        time = new TimeCount(60000, 1000);

        iv_finish.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_bind_phone.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_finish:     //退出
                finish();
                break;

            case R.id.tv_send:

                telphone = et_phone.getText().toString();
                // The empty check only gives its own message; checkMobileNumberValid would also
                // reject an empty string.
                if (telphone.equals("")) {
                    Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkMobileNumberValid(telphone) == false) {
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 获取验证码
                http_sendmsg();
                // The countdown starts right after the request is sent, without waiting for the
                // response, so the send button stays locked even if the server refuses; a failed
                // request unlocks it again.
                time.start();
                break;

            case R.id.tv_bind_phone:  //绑定

                telphone = et_phone.getText().toString();
                // There is no separate empty check here; an empty string fails the pattern and
                // gets the same message.
                if (checkMobileNumberValid(telphone) == false) {
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                code = et_code.getText().toString();

                if (code.equals("")) {
                    Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The code is checked locally only for being non-empty; the server decides, and
                // any state other than 1 is shown as a wrong code.
                http_binding();
                break;
        }
    }

    /**
     * 判断手机号码是否合理
     *
     * @param mobileNumber
     */

    public static boolean checkMobileNumberValid(String mobileNumber) {

        if (mobileNumber == null) return false;

        // Accepts exactly 11 digits starting with 13x, 18x, 15x except 154, or 170, 171 or 175 to
        // 178. For example, 13812345678 passes, 15412345678 fails on its third digit, and
        // 1381234567 fails because it has only ten digits.
        return mobileNumber.matches("^(((13|18)[0-9])|(15[^4,\\D])|170|171|175|176|177|178)\\d{8}$");
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long interval) {
            super(millisInFuture, interval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Also called directly from the send request's onError after cancel, so the button
            // unlocks at once.
            tv_send.setText("重新获取");
            tv_send.setTextColor(getResources().getColor(R.color.white));
            tv_send.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The button is locked here on each tick, not by time.start(), and only onFinish
            // unlocks it again.
            tv_send.setClickable(false);
            tv_send.setTextColor(getResources().getColor(R.color.white));
            // Whole seconds are truncated, so 45500 ms shows 45.
            tv_send.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }

    }

    private void http_sendmsg() {

        Sendmsg_bean sendmsg_bean = new Sendmsg_bean();
        sendmsg_bean.setUid(uid);
        sendmsg_bean.setPhone(telphone);

        // If encryption throws, result stays empty and the request is still sent with an empty str
        // parameter.
        String result = "";
        try {
            result = FileCryptoUtils.Jiami(JSON.toJSONString(sendmsg_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.always.library.http.OkHttpUtils.post().url(TheNote.sendmsg)
                .addParams("str", result)
                .build().execute(new com.always.library.http.Callback<Gm_Stringbean>() {
            // On error the countdown stops, the send button is unlocked and the user is told.
            @Override
            public void onError(Call call, Exception e, int id) {
                time.cancel();
                time.onFinish();
                Toast.makeText(Bind_phoneActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_Stringbean s, int id) {
                // Stored before posting so that message 4 reads the current text; only state 1
                // counts as success.
                str_msg=s.getMsg();
                if (s.getState()==1) {
                    mhandler.sendEmptyMessage(3);
                } else {
                    mhandler.sendEmptyMessage(4);
                }
            }
        });
    }

    private void http_binding() {

        com.always.library.utils.LogUtils.d("ggg", "code===" + code);

        bindphone_bean bindphone_bean = new bindphone_bean();
        bindphone_bean.setUid(uid);
        bindphone_bean.setPhone(telphone);
        bindphone_bean.setCode(code);

        String result = "";
        try {
            result = FileCryptoUtils.Jiami(JSON.toJSONString(bindphone_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same encrypt-then-post pattern as http_sendmsg with the parameter str, sent to the bind
        // endpoint.
        com.always.library.http.OkHttpUtils.post().url(TheNote.bindphone)
                .addParams("str", result)
                .build().execute(new com.always.library.http.Callback<Gm_Stringbean>() {
            // On error the user is told, and the screen stays for another try.
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(Bind_phoneActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_Stringbean s, int id) {
                com.always.library.utils.LogUtils.d("ggg", "绑定2222=======" + s.getState());
                if (s.getState()==1) {
                    mhandler.sendEmptyMessage(1);
                } else {
                    mhandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * Turns reply codes into UI: 1 means the bind succeeded, 2 the bind was refused, 3 the code
     * was sent and 4 the code was refused, shown with the server text; other values are ignored.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) { // 绑定成功
                Toast.makeText(Bind_phoneActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                tv_send.setText("发送验证码");
                // Stops the countdown before finishing so onTick no longer updates tv_send.
                time.cancel();
                finish();
            } else if (message.what == 2) { // 验证码错误
                Toast.makeText(Bind_phoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
            } else if (message.what == 3) { // 获取验证码成功
                Toast.makeText(Bind_phoneActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            } else if (message.what == 4) { // 获取验证码失败
                Toast.makeText(Bind_phoneActivity.this, "" + str_msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.gyf.barlibrary.ImmersionBar.with(this).destroy();
        // Cancelling keeps ticks from updating a destroyed screen; the null check covers an
        // activity that was closed before initData ran.
        if (time != null) time.cancel();
    }
}
