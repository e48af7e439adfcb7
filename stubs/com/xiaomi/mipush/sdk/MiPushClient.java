// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is not served: no push server can be reached, so a
// registration is answered on the device with a failed command result, delivered to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_UNREGISTER = "unregister";

    public static void registerPush(Context context, String appId, String appKey) {
        PushMessageReceiver.sendCommandResult(context, COMMAND_REGISTER);
    }

    public static void enablePush(Context context) {
    }

    public static void unregisterPush(Context context) {
        PushMessageReceiver.sendCommandResult(context, COMMAND_UNREGISTER);
    }
}
