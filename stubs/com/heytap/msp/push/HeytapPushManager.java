// Stand-in for the OPPO (HeytapPush) SDK (com.heytap.msp.push), which is not served: no push server can be reached,
// so this device reports push as unsupported and a registration is answered with an error code and no token.
package com.heytap.msp.push;

import android.content.Context;
import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    /** Code given when the push service cannot be reached. */
    public static final int CODE_SERVICE_UNAVAILABLE = -2;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService service) {
        callback = service;
        if (service != null) {
            service.onRegister(CODE_SERVICE_UNAVAILABLE, null);
        }
    }

    public static void requestNotificationPermission() {
    }

    public static void resumePush() {
    }

    public static void unRegister() {
        ICallBackResultService service = callback;
        callback = null;
        if (service != null) {
            service.onUnRegister(0);
        }
    }
}
