// Stand-in for the QQ SDK's com.tencent.connect.UserInfo: fetches a QQ user's profile. QQ is not available
// here, so the request reports that to its listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", "getUserInfo"));
    }
}
