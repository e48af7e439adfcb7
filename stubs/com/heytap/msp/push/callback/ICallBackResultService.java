// Stand-in for the OPPO (HeytapPush) SDK (com.heytap.msp.push), which is not served: no push server can be reached,
// so this device reports push as unsupported and a registration is answered with an error code and no token.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String token);

    void onUnRegister(int code);

    void onSetPushTime(int code, String pushTime);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String msg);
}
