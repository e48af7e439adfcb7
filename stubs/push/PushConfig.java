// Stand-in for the HeytapPush SDK's push-service settings, which are not served: this device has no push
// service (as the HeytapPushManager stand-in says), so it names no service package or action.
package push;

import android.content.Context;

public class PushConfig {
    public static class Holder {
        public static final PushConfig instance = new PushConfig();
    }

    public String getPushPackage(Context context) {
        return null;
    }

    public String getPushAction(Context context) {
        return null;
    }
}
