// Stand-in for the Huawei HMS push SDK (com.huawei.hms.aaid), which is not served: no push server can be reached,
// so no token is ever given (getToken answers null, which the callers treat as no token).
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        return null;
    }

    public void deleteToken(String appId, String scope) {
    }
}
