package app.msg;

import app.central.Logger2;

public final class LogHelper {
    /**
     * Logs str + str2 with no separator, so "a" and "b" give "ab".
     */
    public static void logError(String str, String str2, Logger2 logger2, String str3, Throwable th) {
        logger2.error(str3, str + str2, th);
    }

    /**
     * Logs str + str2 at info level, with no separator, so "a" and "b" give "ab".
     */
    public static void logInfo(String str, String str2, Logger2 logger2, String tag) {
        logger2.i(tag, str + str2);
    }

    /** Logs the message built so far with the header value appended, at info level. */
    public static void logWithHeader(StringBuilder message, String header, Logger2 logger2, String tag) {
        logger2.i(tag, message.append(header).toString());
    }
}
