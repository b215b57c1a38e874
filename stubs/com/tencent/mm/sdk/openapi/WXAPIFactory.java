// Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in that always answers unpaid. WeChat is not
// present, so the app cannot be registered; a payment request is answered as WeChat answers a user who does
// not pay: the app's entry screen (its package + ".wxapi.WXPayEntryActivity") gets a cancelled answer (-2).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("errCode", -2));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
