// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is not served: no push server can be reached, so
// the device keeps the registration itself. A registration gets a regId (kept until unregistered) and is answered
// with a command result delivered to the app's receiver, as the SDK delivers it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "regId";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        PushMessageReceiver.sendCommandResult(context, COMMAND_REGISTER, regId);
    }

    public static void enablePush(Context context) {
    }

    public static void unregisterPush(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        prefs.edit().remove(KEY_REG_ID).apply();
        PushMessageReceiver.sendCommandResult(context, COMMAND_UNREGISTER, regId);
    }
}
