// Stand-in for the HeytapPush SDK's logger, which is not served: writes to android.util.Log.
package pushsupport;

public class PushLog {
    private static final String TAG = "mcssdk";

    public static void info(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void error(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
