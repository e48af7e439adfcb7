// Stand-in for the vivo push SDK (com.vivo.push), which is not served: no push server can be reached, so turning
// push on answers the listener with a failed state and no reg id is ever given.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** State given when the push service cannot be reached. */
    public static final int STATE_SERVICE_UNAVAILABLE = 101;
    private static volatile PushClient instance;
    private boolean initialized;

    private PushClient() {
    }

    public static PushClient getInstance(Context context) {
        if (instance == null) {
            synchronized (PushClient.class) {
                if (instance == null) {
                    instance = new PushClient();
                }
            }
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_SERVICE_UNAVAILABLE);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(initialized ? 0 : STATE_SERVICE_UNAVAILABLE);
    }

    public String getRegId() {
        return null;
    }
}
