/*
 * Drives a login screen with two modes, switched by one icon: phone number plus a texted code, or
 * account name plus password. Clicks go through onClick, which checks the form fields and then
 * calls one of three request methods. Each request method serializes a small bean to JSON with
 * fastjson, passes it through FileCryptoUtils.Jiami and posts it as the single form parameter
 * "str". A login reply with state 1 has its data passed through FileCryptoUtils.Decrypt, parsed
 * with Gson into Login_list and written out through TheUtils.huanCun, after which MainActivity is
 * opened and this screen is finished. A 60-second TimeCount locks the send-code button between
 * code requests.
 */
package com.lorsaria.qudian.activitys;

import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.always.library.http.Callback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Gm_Stringbean;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Login_list;
import com.lorsaria.qudian.bean.Phone_login_bean;
import com.lorsaria.qudian.bean.Sendmsg_bean;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class LoginActivity extends BaseActivity{

    private TextView tv_title_name,tv_login_content,tv_send,tv_login;

    private ImageView iv_login_type,img_back;
    private EditText et_phone,et_code,et_pwd;

    private LinearLayout ll_pwd,ll_yzm;
    private View vw_password,vw_yzm;

    /**
     * Current mode: 0 is phone plus code, 1 is account plus password. Only the iv_login_type click
     * flips it, and the tv_login branch chooses its checks and request from it.
     */
    private int flg_type=0;

    private String str_pwd;

    /**
     * Countdown created in initData. It starts after each code request and is cancelled on a
     * request error and in onDestroy.
     */
    private TimeCount time;
    private String str_telphone;//手机号
    private String str_yzm;//验证码
    /**
     * Read from TheUtils.getHuanCun under "userid" once, when the screen initializes. It is sent
     * with the code request and with phone login, but not with account login.
     */
    private String uid;
    /**
     * Code typed by the user, read only when logging in under mode 0.
     */
    private String code;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void initData() {
        tv_title_name.setText("登录");
        img_back.setVisibility(View.INVISIBLE);
        uid=TheUtils.getHuanCun(LoginActivity.this,"userid");
        // 60000 ms in total with a 1000 ms interval gives one tick per second for a minute.
        time = new TimeCount(60000, 1000);
        iv_login_type.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                str_telphone=et_phone.getText().toString();
                // An empty number gets its own message before the pattern check, although the
                // pattern would also reject it.
                if (str_telphone.equals("")){
                    Toast.makeText(LoginActivity.this,"请输入手机号！",Toast.LENGTH_SHORT).show();
                }else{
                    if(!checkMobileNumberValid(str_telphone)) {       //不正确的手机号
                        Toast.makeText(LoginActivity.this,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
                    }else{
                        // The countdown starts as soon as the request is sent, not when it
                        // succeeds. The onError callback undoes it by cancelling the timer and
                        // calling onFinish directly.
                        http_sendmsg();
                        time.start();
                    }
                }
                break;
            case R.id.tv_login:
                str_telphone=et_phone.getText().toString();
                if(flg_type==0){
                    // Mode 0 has no separate empty check for the number, because an empty string
                    // cannot match the eight-digit tail of the pattern.
                    if(!checkMobileNumberValid(str_telphone)) {       //不正确的手机号
                        Toast.makeText(LoginActivity.this,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
                    }else{
                        code=et_code.getText().toString();
                        if(code.equals("")){
                            Toast.makeText(LoginActivity.this,"请输入验证码！",Toast.LENGTH_SHORT).show();
                        }else{
                            http_Login();
                        }
                    }
                }else if(flg_type==1){
                    str_pwd=et_pwd.getText().toString();
                    // Mode 1 only checks that both fields are non-empty. The account is not run
                    // through the phone pattern, which matches the plain-text input type set for
                    // this mode.
                    if(str_telphone.equals("")){
                        Toast.makeText(LoginActivity.this,"请输入您的账号！",Toast.LENGTH_SHORT).show();
                    }else {
                        if (str_pwd.equals("")) {
                            Toast.makeText(LoginActivity.this, "请输入您的密码！", Toast.LENGTH_SHORT).show();
                        } else {
                            http_accountLogin();
                        }
                    }
                }
                break;
            case R.id.iv_login_type:
                // Switching to mode 1 hides the code row and its divider, shows the password row
                // and its divider, and lets the first field take plain text. The else branch
                // reverses each change. Field contents are not cleared, so text typed in one mode
                // carries over into the other.
                if(flg_type==0) {
                    tv_login_content.setText("手机号登录");
                    et_phone.setHint("请输入您的账号");
                    iv_login_type.setImageResource(R.mipmap.login_shouji);
                    flg_type = 1;
                    ll_yzm.setVisibility(View.GONE);
                    vw_yzm.setVisibility(View.GONE);
                    ll_pwd.setVisibility(View.VISIBLE);
                    vw_password.setVisibility(View.VISIBLE);
                    et_phone.setInputType(InputType.TYPE_CLASS_TEXT);
                }else if(flg_type==1) {
                    tv_login_content.setText("账号登录");
                    et_phone.setHint("请输入您的手机号");
                    iv_login_type.setImageResource(R.mipmap.login_zhanghao);
                    flg_type = 0;
                    ll_pwd.setVisibility(View.GONE);
                    vw_password.setVisibility(View.GONE);
                    ll_yzm.setVisibility(View.VISIBLE);
                    vw_yzm.setVisibility(View.VISIBLE);
                    et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
        }
    }
    /**
     * Keeps tv_send unclickable while counting and makes it clickable again on finish.
     * http_sendmsg's onError also calls onFinish directly to restore the button early.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            tv_send.setText("重新获取");
            tv_send.setTextColor(getResources().getColor(R.color.white));
            tv_send.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            tv_send.setClickable(false);
            tv_send.setTextColor(getResources().getColor(R.color.white));
            // Whole seconds left, by integer division: for example, 45300 ms shows as 45.
            tv_send.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
    /**
     * 判断是否是一个合法的手机号码
     */
    public static boolean checkMobileNumberValid(String mobiles) {
        if (mobiles == null) {
            return false;//不合法
        }

        // Eleven digits in all: a three-digit prefix from 130–139, 180–189, 150–159 except 154, or
        // 170, 171, 176, 177, 178, then exactly eight digits. So 13812345678 passes, while
        // 15412345678 and 17212345678 fail, as does any input containing spaces or a leading plus
        // sign.
        Pattern p = Pattern.compile("^(((13|18)[0-9])|(15[^4,\\D])|170|171|176|177|178)\\d{8}$");

        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    //发送验证码
    private void http_sendmsg(){
        // Request body carries the stored uid and the typed phone number.
        Sendmsg_bean phone_bean=new Sendmsg_bean();
        phone_bean.setUid(uid);
        phone_bean.setPhone(str_telphone);
        String str="";
        try {
            str=FileCryptoUtils.Jiami(JSON.toJSONString(phone_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.sendmsg)
                .addParams("str",str)
                .build()
                .execute(new Callback<Gm_Stringbean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // cancel stops further ticks, but it does not run onFinish. onFinish is
                        // therefore called by hand to restore the button text and make it
                        // clickable again.
                        time.cancel();
                        time.onFinish();
                        Toast.makeText(LoginActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_Stringbean gm_bean, int id) {
                        // State 1 counts as success. Otherwise the server's own message is shown,
                        // and the countdown keeps running.
                        if(gm_bean.getState()==1){
                            Toast.makeText(LoginActivity.this,"获取成功",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(LoginActivity.this,gm_bean.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //登录   手机号登录
    private void http_Login(){

        // Request body carries the phone number, the stored uid and the typed code.
        Phone_login_bean phone_bean=new Phone_login_bean();
        phone_bean.setPhone(str_telphone);
        phone_bean.setUid(uid);
        phone_bean.setCode(code);
        String str="";
        try {
            str=FileCryptoUtils.Jiami(JSON.toJSONString(phone_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.phone_login)
                .addParams("str",str)
                .build()
                .execute(new Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the same wrong-credentials text as a reply
                        // whose state is not 1.
                        Toast.makeText(LoginActivity.this,"账号或密码错误",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean gm_bean, int id) {
                        if(gm_bean.getState()==1){
                            try {
                                // The success payload sits in getData().str. It passes through
                                // FileCryptoUtils.Decrypt before Gson parses it into Login_list.
                                String str= FileCryptoUtils.Decrypt(gm_bean.getData().str);
                                Type type=new TypeToken<Login_list>(){}.getType();
                                Login_list info_list= new Gson().fromJson(str,type);

                                // userid is overwritten only when the reply carries a uid, so a
                                // null keeps the value stored earlier.
                                if(info_list.getUid()!=null) {
                                    TheUtils.huanCun(LoginActivity.this, info_list.getUid(), "userid");
                                }
                                // isvip and price are concatenated with an empty string, which
                                // turns them into text before they are stored under the keys isvip
                                // and gold.
                                TheUtils.huanCun(LoginActivity.this,info_list.getIsvip()+"","isvip");
                                TheUtils.huanCun(LoginActivity.this,info_list.getPrice()+"","gold");
                                TheUtils.huanCun(LoginActivity.this,info_list.getUsername(),"username");
                                TheUtils.huanCun(LoginActivity.this,info_list.getPassword(),"password");

                                // is_login is set to "1" as the final value stored. MainActivity
                                // is started before this screen finishes, so going back does not
                                // return to the login form.
                                TheUtils.huanCun(LoginActivity.this,"1","is_login");
                                startActivity(MainActivity.class);
                                Toast.makeText(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(LoginActivity.this,"账号或密码错误",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    //登录  账号密码登录  str  username  password
    private void http_accountLogin() {
        // Account login sends only the username and password, with no uid.
        Login_bean login_bean=new Login_bean();
        login_bean.username=str_telphone;
        login_bean.password=str_pwd;
        String str="";
        try {
            str=FileCryptoUtils.Jiami(JSON.toJSONString(login_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.account_login)
                .addParams("str",str)
                .build()
                .execute(new Callback<Gm_bean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginActivity.this,"账号或密码错误",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Gm_bean gm_bean, int id) {
                        if (gm_bean.getState() == 1) {
                            try {
                                String str = FileCryptoUtils.Decrypt(gm_bean.getData().str);
                                Type type = new TypeToken<Login_list>() {
                                }.getType();
                                Login_list info_list = new Gson().fromJson(str, type);
                                // Same success handling as http_Login, with the same keys, so both
                                // modes leave the same stored values behind.
                                if (info_list.getUid() != null) {
                                    TheUtils.huanCun(LoginActivity.this, info_list.getUid(), "userid");
                                }
                                TheUtils.huanCun(LoginActivity.this, info_list.getIsvip() + "", "isvip");
                                TheUtils.huanCun(LoginActivity.this, info_list.getPrice() + "", "gold");
                                TheUtils.huanCun(LoginActivity.this, info_list.getUsername(), "username");
                                TheUtils.huanCun(LoginActivity.this, info_list.getPassword(), "password");

                                TheUtils.huanCun(LoginActivity.this, "1", "is_login");
                                startActivity(MainActivity.class);
                                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(LoginActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Holds the two form values as public fields, which fastjson turns into the JSON that is
     * handed to Jiami.
     */
    private class Login_bean{
        public String username,password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating tv_send after the activity is
        // destroyed. The null check covers destruction before initData has created the timer.
        if (time != null) time.cancel();
    }
}
