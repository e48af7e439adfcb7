// Stand-in for XWeb's update scheduler (R8 name ck.q_2), which is not served: it keeps when the kernel update
// was last checked and the updaters the SDK registered; with no XWeb kernel on this host none is registered.
package ck;

public class q_2 {
    /** Minimum time between two update checks. */
    private static final long CHECK_INTERVAL_MS = 60 * 60 * 1000L;

    /** The WebView kernel updater and the plugin updater; null when none is registered. */
    public static Updater a;
    public static Updater b;

    private static long lastCheckTime;

    public interface Updater {
        /** Whether this updater wants a check now. */
        boolean a();
    }

    /** Whether the check interval has passed since the last check. */
    public static synchronized boolean a() {
        return System.currentTimeMillis() - lastCheckTime >= CHECK_INTERVAL_MS;
    }

    /** Records that a check ran now. */
    public static synchronized void b() {
        lastCheckTime = System.currentTimeMillis();
    }
}
