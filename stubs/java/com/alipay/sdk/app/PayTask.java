// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). No payment is made: every order is
// answered as not paid (resultStatus 6001, the status of a payment the user did not complete).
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
        result.put("memo", "Alipay is not available here; no payment was made.");
        return result;
    }
}
