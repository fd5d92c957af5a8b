// Stand-in for the Tencent QQ connect SDK's Tencent class (not served by any registry): the code
// only creates the instance with createInstance(appId, context) and keeps it in a field.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }
}
