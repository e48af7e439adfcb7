/*
 * Writes log records to the Android system log. Each of the five standard priorities maps to the
 * matching Log call, and the throwable is passed only when one is given.
 */
package logging;

import android.text.TextUtils;
import android.util.Log;

public final class AndroidLogPrinter implements LogPrinter {
    /**
     * 输出日志
     *
     * @param level   日志级别
     * @param tag     模块标识
     * @param msg     日志内容
     * @param tr      异常
     */
    @Override
    public void println(int level, String tag, String msg, Throwable tr) {
        // Priorities outside VERBOSE to ERROR, such as ASSERT, reach the default case and are
        // dropped without output.
        switch (level) {
            case Log.ERROR:
                if (tr == null) {
                    Log.e(tag, msg);
                } else {
                    Log.e(tag, msg, tr);
                }
                break;
            case Log.WARN:
                if (tr == null) {
                    Log.w(tag, msg);
                } else {
                    Log.w(tag, msg, tr);
                }
                break;
            case Log.INFO:
                if (tr == null) {
                    Log.i(tag, msg);
                } else {
                    Log.i(tag, msg, tr);
                }
                break;
            case Log.DEBUG:
                if (tr == null) {
                    Log.d(tag, msg);
                } else {
                    Log.d(tag, msg, tr);
                }
                break;
            case Log.VERBOSE:
                if (tr == null) {
                    Log.v(tag, msg);
                } else {
                    Log.v(tag, msg, tr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 是否开启日志
     * @param level 日志级别
     * @param tag   模块 Tag
     * @return true-开启，false-关闭
     */
    @Override
    public boolean isLoggable(int level, String tag) {
        // An empty tag, or one of 23 characters or more, returns false before Log.isLoggable is
        // consulted: a 22-character tag is checked, a 23-character one is always rejected. By
        // default Log.isLoggable accepts only INFO and above, so DEBUG and VERBOSE output needs
        // the tag's level raised through a system property.
        return !TextUtils.isEmpty(tag) && tag.length() < 23 && Log.isLoggable(tag, level);
    }
}
