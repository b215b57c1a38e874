/*
 * Takes the result intent the WeChat SDK opens this screen with, passes the payment response's
 * errCode on as the int extra "type" of a "com.zhibo.show" broadcast, and then closes.
 */
package com.lorsaria.qudian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorsaria.qudian.httputils.TheNote;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信按约定打开本页（包名 + .wxapi.WXPayEntryActivity），结果以广播 com.zhibo.show 转给 ShowPayActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the launching intent and, for a response, calls back onResp on this
        // activity.
        WXAPIFactory.createWXAPI(this, TheNote.WEIXIN_APPID).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent("com.zhibo.show").putExtra("type", resp.errCode));
        // Closes straight after the broadcast, so no empty screen stays on top of the app.
        finish();
    }
}
