// Stand-in for XWeb's key-value reporter, which is not served: no report server is reached, so the
// report line is written to android.util.Log under its report key.
package common;

public class ReportLogger {
    public static void log(String prefix, String report, String key) {
        android.util.Log.i(key, prefix + report);
    }
}
