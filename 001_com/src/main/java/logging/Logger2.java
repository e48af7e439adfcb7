/*
 * Static front end that formats a message once and hands it to every registered LogPrinter that
 * accepts the priority and tag. The printer list is public and starts with the Android printer,
 * which is added in the static initializer. Each call runs on the caller's thread while holding a
 * lock on LogPrinter.class.
 */
package logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Logger2 {
    // 日志输出代理类，用于扩展
    public static final List<LogPrinter> listeners = new ArrayList<>();
    public static final AndroidLogPrinter defaultPrinter = new AndroidLogPrinter();

    static {
        listeners.add(defaultPrinter);
    }

    public static void debug(String tag, String msg, Object... args) {
        log(Log.DEBUG, tag, null, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        log(Log.INFO, tag, null, msg, args);
    }

    public static void error(String tag, Throwable tr, String msg, Object... args) {
        log(Log.ERROR, tag, tr, msg, args);
    }

    public static void log(
            final int priority,
            final String tag,
            final Throwable tr,
            final String msg,
            final Object... args
    ) {

        String formattedMsg=msg;
        try {
            // Formatting happens only when arguments are given, so a message with a stray percent
            // sign and no arguments prints as is. A bad pattern or mismatched arguments falls back
            // to the raw message plus a marker instead of throwing.
            formattedMsg = (args != null && args.length > 0) ?
                    String.format(msg, args) : msg;
        } catch (Exception e) {
            formattedMsg = msg + ": !!!! Log format exception: ";
        }

        // The printer list is a plain ArrayList. Code that changes it while logging can run must
        // hold this same lock, or the loop can throw ConcurrentModificationException.
        synchronized (LogPrinter.class) {
            for (LogPrinter listener : listeners) {
                if (listener.isLoggable(priority, tag)) {
                    listener.println(priority, tag, formattedMsg, tr);
                }
            }
        }
    }

}
