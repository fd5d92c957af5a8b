// Stand-in for the Alipay SDK's AuthTask (not served by any registry): authV2 never reaches
// Alipay and always answers that the user did not authorise: resultStatus "6001" (cancelled by
// the user), an empty result and a memo saying so. It never answers a success.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
