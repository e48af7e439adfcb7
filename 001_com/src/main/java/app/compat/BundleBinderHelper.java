package app.compat;

import android.os.Bundle;
import android.os.IBinder;

/**
 * Reads and writes IBinder values in a Bundle under a string key by calling Bundle.getBinder and
 * Bundle.putBinder directly.
 */
public class BundleBinderHelper {
    public static IBinder getBinderFromBundle(Bundle bundle, String key) {
        return bundle.getBinder(key);
    }

    public static void putBinderToBundle(Bundle bundle, String key, IBinder iBinder) {
        bundle.putBinder(key, iBinder);
    }
}
