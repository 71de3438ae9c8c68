/* Stand-in for the QQ SDK's reply listener (com.tencent.tauth.IUiListener): QQ sign-in is not served here. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
