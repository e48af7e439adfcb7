// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is not served: the result of a command (register,
// unregister) as the SDK hands it to the app's receiver.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_SERVICE_UNAVAILABLE = 70000001;
}
