// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (QQ sign-in and sharing). QQ is not available here:
// isQQInstalled answers false, no session is ever valid, and login and share calls report to their listener
// that QQ is unavailable. The openid and token the app sets are kept on the session's QQToken.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    static final int ERROR_UNAVAILABLE = -1;
    static final String UNAVAILABLE = "QQ is not installed";

    private final QQToken qqToken;

    private Tencent() {
        this.qqToken = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** QQ's login answer comes back as an activity result only from the QQ app, which is absent: nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE, "login: " + scope));
        return ERROR_UNAVAILABLE;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE, "shareToQQ"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE, "shareToQzone"));
    }
}
