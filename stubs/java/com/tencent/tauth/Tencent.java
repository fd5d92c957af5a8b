// Stand-in for the Tencent QQ connect SDK's Tencent class (not served by any registry): the code
// creates the instance with createInstance(appId, context) and keeps it in a field, and
// com.midenor.ui.share.third.QShare hands its QQ / QZone shares to shareToQQ. The stand-in accepts
// the share request (kept in Shares) and reports that nothing was shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private final String appId;
    private final Context context;
    /** The share requests handed to shareToQQ, oldest first. */
    public final java.util.List<Bundle> Shares = new java.util.ArrayList<Bundle>();

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Takes one share request (title, summary, target url, image path, QZone flag in params).
     * Returns true when it was handed to QQ; the stand-in has no QQ, so always false.
     */
    public boolean shareToQQ(Activity activity, Bundle params) {
        Shares.add(params);
        return false;
    }

    /**
     * QQ sign-in: the SDK opens QQ and reports the openid and access token through the listener.
     * The stand-in has no QQ, so it reports an error at once and returns -1.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ not available", appId));
        }
        return -1;
    }
}
