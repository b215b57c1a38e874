// Stand-in for the Alipay SDK's PayTask: payV2(orderInfo, showLoading) answers as the SDK does when
// the user leaves the payment, resultStatus "6001", never the paid "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        return result;
    }
}
