/*
 * Runs the splash screen. initData reads the stored is_login flag, resolves the channel id and
 * captures the clipboard text, then starts a three-second fade-in whose end triggers the
 * permission request. Once permissions are granted, or directly on pre-M devices, getList posts an
 * activation request, and its reply fills shared TheNote values and chooses the next step. A
 * stored is_login of "1" leads to http_accountLogin, clipboard text containing "--__" leads to
 * gethttp_data and the reader, and otherwise MainActivity opens. Request bodies are fastjson
 * strings passed through FileCryptoUtils.Jiami and sent as the "str" form parameter.
 */
package com.lorsaria.qudian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.Index_bean;
import com.lorsaria.qudian.bean.Login_bean;
import com.lorsaria.qudian.bean.Login_list;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.ChannelUtil;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

public class StartActivity extends BaseActivity {
    private LinearLayout rl_splash;
    private AlertDialog dialog;
    /**
     * Stored login flag read in initData; only the value "1" sends the activation reply on to
     * http_accountLogin.
     */
    private String is_login = "0";
    /**
     * Text of the first clipboard item as captured in initData, left empty when there is none;
     * getList sends it as the cid when it starts with "U".
     */
    private String char_txt = "";
    /**
     * Passed with the context to ChannelUtil.getChannel each time the channel id is resolved.
     */
    private String channel="2828";

    @Override
    protected int getContentView() {
        return R.layout.activity_start;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void initData() {
        is_login = TheUtils.getHuanCun(this, "is_login");
        TheNote.Channelid = ChannelUtil.getChannel(StartActivity.this, channel);
        System.out.println("==========="+TheNote.Channelid);
        // The permission request waits for the animation to end, so char_txt below is already set
        // when getList runs.
        start_Animation();
        // Only the first clip item is used; a non-text item gives null from getText and leaves
        // char_txt empty.
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData != null && clipData.getItemCount() > 0) {
            CharSequence charSequence = clipData.getItemAt(0).getText();
            if (charSequence != null) {
                char_txt = charSequence.toString();
            }
        }
    }

    @Override
    protected void setData() {

    }

    /**
     * Fades rl_splash from transparent to opaque over 3000 ms; only the end callback does work,
     * calling getPermission, so the splash lasts at least that long.
     */
    private void start_Animation() {
        AlphaAnimation aa = new AlphaAnimation(0.0F, 1.0F);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getPermission();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        aa.setDuration(3000);
        rl_splash.startAnimation(aa);
    }

    private void getPermission() {
        // From API 23 these permissions are requested at run time; below that they are granted at
        // install, so getList runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            com.yanzhenjie.permission.AndPermission.with(StartActivity.this).requestCode(101)
                    .permission(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).rationale(new RationaleListener() {
                @Override
                public void showRequestPermissionRationale(int i, Rationale requestExecutor) {
                    // The request resumes immediately, without showing the user any explanation
                    // first.
                    requestExecutor.resume();
                }
            }).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> listPermission) {
                    //************权限获取成功*********
                    com.always.library.utils.LogUtils.d("ggg", "获取权限成功");
                    // getList reads the device id, which needs READ_PHONE_STATE, so it runs only
                    // after the grant.
                    getList();
                }

                @Override
                public void onFailed(int requestCode, List<String> listPermission) {
                    //************权限获取失败*********
                    com.always.library.utils.LogUtils.d("ggg", "获取权限失败");
                    showDialogTipUserGoToAppSettting();
                }
            }).start();

        } else {
            getList();
        }
    }
    /**
     * Non-cancelable dialog: the user can only open the app's settings page or close the splash
     * through finish().
     */
    private void showDialogTipUserGoToAppSettting() {
        dialog = new AlertDialog.Builder(this)
                .setTitle("权限不可用")
                .setMessage("请在-应用设置-权限-中，允许约爱获取“电话”权限")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击“立即开启”：前往应用信息界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * Opens the system app-details screen for this package, addressed by a package: URI built from
     * getPackageName().
     */
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    /**
     * Sends the activation request. code is the fixed prefix "qincheng" plus getImei(), so with no
     * device id it is the prefix alone. cid is the captured clipboard text when it starts with "U"
     * (for example "U123" is sent unchanged), otherwise the channel id; only the empty-clipboard
     * branch also stores that channel in TheNote.Channelid.
     */
    private void getList() {
        Login_bean login_bean=new Login_bean();
        login_bean.setCode("qincheng"+getImei());
        if(!TextUtils.isEmpty(char_txt)){
            // The emptiness check above guarantees at least one character, so substring(0, 1)
            // stays in range.
            if(char_txt.substring(0, 1).equals("U")){
                login_bean.setCid(char_txt);
            }else{
                login_bean.setCid(ChannelUtil.getChannel(StartActivity.this, channel));
            }
        }else{
            TheNote.Channelid=ChannelUtil.getChannel(StartActivity.this, channel);
            login_bean.setCid(TheNote.Channelid);
        }
        login_bean.setSource(TheNote.source);
        System.out.println("================"+TheNote.Channelid);
        String json="";
        // If Jiami throws, the stack trace is printed and the request still goes out with an empty
        // str.
        try {
            json= FileCryptoUtils.Jiami(JSON.toJSONString(login_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A network error only shows a toast; the splash stays open and nothing retries.
        com.always.library.http.OkHttpUtils.post().url(TheNote.activate).addParams("str", json).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //************接口失败*********
                Toast.makeText(StartActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                // State 1 is the only success case; any other state logs getMsg() and shows the
                // same failure toast.
                if (response.getState() == 1) {//返回正常数据
                    try {
                        String data = FileCryptoUtils.Decrypt(response.getData().str);
                        com.always.library.utils.LogUtils.d("ggg", "激活===" + data);
                        Type t = new TypeToken<Login_list>() {
                        }.getType();
                        Login_list login_item = new Gson().fromJson(data, t);
                        // uid is saved under the key userid only when present; huanCun takes the
                        // value first and the key second.
                        if (login_item.getUid() != null) {
                            TheUtils.huanCun(StartActivity.this, login_item.getUid(), "userid");
                        }
                        // These reply values go into static TheNote fields for later screens to
                        // read.
                        TheNote.QQ = login_item.getQq();
                        TheNote.WX = login_item.getWx();
                        TheNote.whitelist_url=login_item.getWhitelist_url();
                        TheNote.NOVEL_URL=login_item.getNovel_url();
                        TheNote.SHARE_URL=login_item.getShare_url();
                        String text = "";
                        // The clipboard is read again here instead of reusing char_txt, and only
                        // text containing the marker "--__" counts.
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = cm.getPrimaryClip();
                        if (clipData != null && clipData.getItemCount() > 0) {
                            // String.valueOf turns a null text into "null", so a non-text clip
                            // fails the marker test instead of throwing.
                            if (String.valueOf(clipData.getItemAt(0).getText()).contains("--__")) {
                                ClipData.Item item = clipData.getItemAt(0);
                                text = item.getText().toString();
                            }
                        }
                        // A stored login takes priority: the clipboard marker is ignored and
                        // http_accountLogin decides the next screen.
                        if(is_login.equals("1")){
                            http_accountLogin();
                        }else {
                            if (text.equals("")) {
                                startActivity(MainActivity.class);
                                finish();
                            } else {
                                // Splits around the first "--__": for "123--__456", data2 (before
                                // the marker) is "123" and data1 (after the four marker
                                // characters) is "456"; both are trimmed and passed as mid and
                                // cpid.
                                String data1 = text.substring(text.indexOf("--__") + 4, text.length());
                                String data2 = text.substring(0, text.indexOf("--__"));
                                gethttp_data(cm, login_item.getUid(), data1.toString().trim(), data2.toString().trim());
                            }
                        }

                    } catch (Exception e) {
                        // A failed decrypt or parse, or a null result from fromJson, ends here
                        // with the failure toast while the splash stays open.
                        e.printStackTrace();
                        Toast.makeText(StartActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //************数据错误*********
                    com.always.library.utils.LogUtils.d("ggg", "msg=====" + response.getMsg());
                    Toast.makeText(StartActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Request body for http_accountLogin; fastjson serializes its two public fields as username
     * and password.
     */
    private class User_bean {
        public String username;
        public String password;
    }
    /**
     * Logs in again with the username and password stored under those keys. On state 1 it stores
     * the returned uid, isvip, gold (taken from getPrice()), username and password, then opens
     * MainActivity; any other state or a network error only shows the "账号或密码错误" toast and the
     * splash stays.
     */
    private void http_accountLogin() {
        User_bean bean = new User_bean();
        bean.username = TheUtils.getHuanCun(StartActivity.this, "username");
        bean.password = TheUtils.getHuanCun(StartActivity.this, "password");
        String json = "";
        try {
            json = FileCryptoUtils.Jiami(JSON.toJSONString(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.account_login).addParams("str", json).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //接口失败
                Toast.makeText(StartActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Gm_bean response, int id) {
                if (response.getState() == 1) {
                    try {
                        String data = FileCryptoUtils.Decrypt(response.getData().str);
                        com.always.library.utils.LogUtils.d("ggg", "激活====");
                        Type t = new TypeToken<Login_list>() {
                        }.getType();
                        Login_list login_item = new Gson().fromJson(data, t);
                        if (login_item.getUid() != null) {
                            TheUtils.huanCun(StartActivity.this, login_item.getUid(), "userid");
                        }
                        TheUtils.huanCun(StartActivity.this, login_item.getIsvip() + "", "isvip");
                        TheUtils.huanCun(StartActivity.this, login_item.getPrice() + "", "gold");
                        TheUtils.huanCun(StartActivity.this, login_item.getUsername(), "username");
                        TheUtils.huanCun(StartActivity.this, login_item.getPassword(), "password");
                        // is_login is written as "1", so the next launch takes this login path
                        // again.
                        TheUtils.huanCun(StartActivity.this, "1", "is_login");
                        startActivity(MainActivity.class);
                        Toast.makeText(StartActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(StartActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StartActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the TelephonyManager device id, or "" when it is null or empty; getDeviceId needs
     * READ_PHONE_STATE.
     */
    public String getImei() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
        if (imei == null || imei.equals("")) {
            return "";
        } else {
            return imei;
        }
    }
    /**
     * Asks TheNote.view about the book named on the clipboard, with cid set to cpid, id to mid and
     * type 1. On state 1 it clears the clipboard, so a later launch no longer finds the "--__"
     * marker, and opens Readview_Activity with id, cpid and close="1". A network error or any
     * other state opens MainActivity instead, and every path finishes the splash.
     */
    private void gethttp_data(ClipboardManager cm, String uid, String cpid, String mid) {
        Index_bean index_bean = new Index_bean();
        index_bean.setUid(uid);
        index_bean.setCid(cpid);
        index_bean.setId(mid);
        index_bean.setType(1);
        String json="";
        try {
            json= FileCryptoUtils.Jiami(JSON.toJSONString(index_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.always.library.http.OkHttpUtils.post().url(TheNote.view).addParams("str", json).build().execute(new com.always.library.http.Callback<Gm_bean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //************接口失败*********
                startActivity(MainActivity.class);
                finish();
            }
            @Override
            public void onResponse(Gm_bean response, int id) {
                if (response.getState() == 1) {//返回正常数据
                    Intent intent = new Intent(StartActivity.this, Readview_Activity.class);
                    intent.putExtra("id", mid);
                    intent.putExtra("cpid", cpid);
                    intent.putExtra("close", "1");
                    cm.setText("");
                    startActivityForResult(intent, 1);
                    finish();
                } else {
                    startActivity(MainActivity.class);
                    finish();
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state tied to this activity after the base class's onDestroy.
        com.gyf.barlibrary.ImmersionBar.with(this).destroy();
    }
}
