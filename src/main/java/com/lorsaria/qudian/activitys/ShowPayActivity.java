/*
 * Shows a centered payment chooser where the user picks one of two pay options, then posts an
 * encrypted order request and hands the reply to a browser, the Alipay SDK or the WeChat SDK,
 * depending on the returned state. The type field works as a busy flag: a tap on tv_zhifu only
 * starts a request while it is 0, and each path that ends an attempt sets it back. Results come
 * back by two routes. The Alipay call reports through mHandler on the UI thread, while the WeChat
 * path waits for a broadcast handled by PayBroadcastReceiver, which setData registers. code and
 * value come from the launching intent, and userid comes from the TheUtils cache.
 */
package com.lorsaria.qudian.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsaria.qudian.R;
import com.lorsaria.qudian.bean.AliPayEntity;
import com.lorsaria.qudian.bean.Gm_bean;
import com.lorsaria.qudian.bean.PayResult;
import com.lorsaria.qudian.bean.Pay_bean;
import com.lorsaria.qudian.bean.Pay_entity;
import com.lorsaria.qudian.httputils.TheNote;
import com.lorsaria.qudian.util.FileCryptoUtils;
import com.lorsaria.qudian.util.TheUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 支付的dialog
 */
public class ShowPayActivity extends BaseActivity1 {
    private LinearLayout ll_weixin_pay;
    private LinearLayout ll_zhifubao_pay;
    private ImageView img_weixin_chek;
    private ImageView img_zfb_chek;
    private TextView tv_zhifu;

    private IWXAPI mIWXAPI;
    /**
     * value and code are read from the intent extras of the same names in initData and sent
     * unchanged in the request.
     */
    private String value, code;
    private String userid;

    /**
     * Holds "1" by default and when ll_weixin_pay is tapped, and "2" when ll_zhifubao_pay is
     * tapped; it is sent as the request's paytype.
     */
    private String paytype = "1";
    private PayBroadcastReceiver mPayBroadcastReceiver;
    /**
     * Busy flag: 1 while a payment request or SDK hand-off is in progress, 0 otherwise, so
     * tv_zhifu cannot start a second request.
     */
    private int type = 0;


    /**
     * 请求接口
     */
    private void http_pay() {
        // Set before the network call so repeated taps during it are ignored by onClick.
        type = 1;
        showProgressDialog("加载中...");

        Pay_bean pay_bean = new Pay_bean();
        pay_bean.setUid(userid);
        pay_bean.setCode(code);
        pay_bean.setValue(value);
        pay_bean.setPaytype(paytype);
        pay_bean.setSource(TheNote.source);
        String str = "";
        try {
            // The bean is serialized with fastjson and passed through FileCryptoUtils.Jiami; if
            // that throws, str stays empty and the post still goes out with it.
            str = FileCryptoUtils.Jiami(JSON.toJSONString(pay_bean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        com.always.library.http.OkHttpUtils.post()
                .url(TheNote.pay)
                .addParams("str", str)
                .build()
                .execute(new com.always.library.http.Callback<Gm_bean>() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        com.always.library.utils.LogUtils.d("ggg", "ShowPayActivity 异常====" + e.getMessage());
                        hintProgressDialog();
                        // Clearing the flag lets the user tap tv_zhifu again after a network
                        // failure.
                        type = 0;
                    }

                    @Override
                    public void onResponse(Gm_bean response, int id) {
                        try {
                            // The reply's payload is itself encrypted. It is decrypted and parsed
                            // into Pay_entity before the state is checked, so a bad payload jumps
                            // to the catch block whatever the state.
                            String data = FileCryptoUtils.Decrypt(response.getData().str);
                            com.always.library.utils.LogUtils.d("ggg", "ShowPayActivity===" + data);

                            Type ty = new TypeToken<Pay_entity>() {
                            }.getType();
                            Gson gson = new Gson();
                            final Pay_entity pay_entity = gson.fromJson(data, ty);

                            // State 1 opens payurl in whatever app handles ACTION_VIEW and closes
                            // this dialog. State 3 uses Alipay, and any other state is treated as
                            // a WeChat order.
                            if (response.getState() == 1) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(pay_entity.getPayurl());
                                intent.setData(content_url);
                                startActivity(intent);
                                finish();

                                hintProgressDialog();
                                type = 0;
                            } else if (response.getState() == 3) {
                                //支付宝支付
                                AliPayEntity aliPayEntity = gson.fromJson(data, AliPayEntity.class);
                                final String orderInfo = aliPayEntity.getUrl();

                                System.out.println("=============" + orderInfo);

                                //直接调支付宝
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the Alipay flow ends, so it runs on
                                        // its own thread. Its result map is passed back to
                                        // mHandler with what set to 2, the case the handler
                                        // checks.
                                        com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(ShowPayActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);

                                        Message msg = new Message();
                                        msg.what = 2;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);

                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {

                                //调起微信
                                mIWXAPI.registerApp(pay_entity.getAppid());

                                PayReq req = new PayReq();
                                req.appId = pay_entity.getAppid();
                                req.partnerId = pay_entity.getPartnerid();
                                req.prepayId = pay_entity.getPrepayid();
                                req.packageValue = pay_entity.getPackages();
                                req.nonceStr = pay_entity.getNoncestr();
                                req.timeStamp = pay_entity.getTimestamp();
                                req.sign = pay_entity.getSign();
                                mIWXAPI.sendReq(req);

                                // On this path the progress dialog and type stay as they are;
                                // PayBroadcastReceiver clears them when the result broadcast
                                // arrives.
                                Toast.makeText(ShowPayActivity.this, "启动微信中..", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while decrypting, parsing or launching resets the busy
                            // state so another attempt is possible.
                            hintProgressDialog();
                            type = 0;
                        }
                    }
                });

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_show_pay;
    }

    @Override
    protected void initData() {
        try {
            code = getIntent().getStringExtra("code");
            value = getIntent().getStringExtra("value");
            // Exceptions while reading the extras or the cache are swallowed, and any field not
            // yet assigned stays null.
            userid = TheUtils.getHuanCun(ShowPayActivity.this, "userid");
        } catch (Exception e) {
        }

        ll_weixin_pay.setOnClickListener(this);
        ll_zhifubao_pay.setOnClickListener(this);
        tv_zhifu.setOnClickListener(this);

    }

    @Override
    protected void setData() {
        //注册微信appid
        try {
            // Creates the WeChat API object and registers the receiver for the "com.zhibo.show"
            // action; an exception in either step is ignored.
            mIWXAPI = WXAPIFactory.createWXAPI(this, TheNote.WEIXIN_APPID);
            mPayBroadcastReceiver = new PayBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("com.zhibo.show");
            registerReceiver(mPayBroadcastReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Centers the window, offsets it by 10 pixels on each axis and makes it 85% of the display
        // width, so a 1080-pixel-wide display gives 918 pixels. Multiplying the height by 1 leaves
        // it unchanged.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 10;
        layoutParams.y = 10;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams.width = (int) (wm.getDefaultDisplay().getWidth() * 0.85);
        layoutParams.height = 1 * layoutParams.height;
        wm.updateViewLayout(decorView, layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two rows act as a radio pair: each swaps both check images and sets paytype,
            // without contacting the server.
            case R.id.ll_weixin_pay:
                img_weixin_chek.setImageResource(R.mipmap.weixin_dianji);
                img_zfb_chek.setImageResource(R.mipmap.zhifubao_weidianji);
                paytype = "1";
                break;
            case R.id.ll_zhifubao_pay:
                img_weixin_chek.setImageResource(R.mipmap.weixin_weidianji);
                img_zfb_chek.setImageResource(R.mipmap.zhifubao_dianji);
                paytype = "2";
                break;
            case R.id.tv_zhifu:
                // Ignored while a request is in progress.
                if (type == 0) {
                    http_pay();
                }
                break;
        }
    }

    /**
     * 广播 支付结果通知
     */
    class PayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This local type shadows the busy field, hence the qualified
            // ShowPayActivity.this.type below. A missing extra defaults to 0 and is treated as
            // success.
            int type = intent.getIntExtra("type", 0);
            if (type == 0) {
                Toast.makeText(ShowPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                finish();
                // On success, also finishes the activity held in the static
                // RechargeActivity.instans.
                RechargeActivity.instans.finish();
                hintProgressDialog();
                ShowPayActivity.this.type = 0;
            } else {
                Toast.makeText(ShowPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                hintProgressDialog();
                finish();
                ShowPayActivity.this.type = 0;
            }
        }
    }


    /**
     * 支付宝相关
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ShowPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        hintProgressDialog();
                        finish();
                        type = 0;
                    } else {
                        Toast.makeText(ShowPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        hintProgressDialog();
                        finish();
                        type = 0;

                    }
                    break;
                default:
                    break;
            }
        }
    };
}
