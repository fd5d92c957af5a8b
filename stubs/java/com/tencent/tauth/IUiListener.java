// Stand-in for the Tencent QQ connect SDK's listener of a login or share result.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
