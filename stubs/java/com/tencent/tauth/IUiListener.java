// Stand-in for the QQ SDK's com.tencent.tauth.IUiListener: the callback of QQ login, profile and share calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
