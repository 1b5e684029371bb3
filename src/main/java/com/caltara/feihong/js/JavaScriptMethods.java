package com.caltara.feihong.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.caltara.feihong.WhscApp;
import com.caltara.feihong.api.ApiConstant;
import com.caltara.sdklibrary.pay.PayUtils;
import com.caltara.sdklibrary.pay.WechatParam;

/**
 * @name JavaScriptMethods
 * @Description JavaScript调用方法
 */
public class JavaScriptMethods {

    private static final String TAG = "JavaScriptMethods";
    private Activity mActivity;
    private WebView mWebView;

    /**
     * 必须提供一个带Activity参数的构造方法，为了找到WebView所在的Activity
     */
    public JavaScriptMethods(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    /**
     * 支付宝支付action; only a page of the app's own server may pay (checked on the main thread,
     * where the WebView's url may be read).
     */
    @JavascriptInterface
    public void alipayAction(String payInfo) {
        mWebView.post(() -> {
            if (isAppPage()) PayUtils.getInstance(WhscApp.Companion.getInstance()).toAliPay(mActivity, payInfo);
        });
    }

    /**
     * 微信支付action, as alipayAction only for the app's own pages
     */
    @JavascriptInterface
    public void weChatpayAction(String json) {
        mWebView.post(() -> {
            if (!isAppPage()) return;
            WechatParam wechatParam = new Gson().fromJson(json, WechatParam.class);
            wechatParam.setAppid("YOUR_WECHAT_APP_ID");
            wechatParam.setPartnerid("YOUR_WECHAT_PARTNER_ID");
            PayUtils.getInstance(WhscApp.Companion.getInstance()).toWXPay(wechatParam);
        });
    }

    private boolean isAppPage() {
        return mWebView != null && String.valueOf(mWebView.getUrl()).startsWith(ApiConstant.INSTANCE.getHOST());
    }


    /**
     * 清空当前Activity的实例
     */
    public void destory() {
        if (mActivity != null) {
            mActivity = null;
            mWebView = null;
        }
    }
}
