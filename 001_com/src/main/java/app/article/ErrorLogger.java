/*
 * Appends the exception message to the caller's builder, then logs its full text through TXCLog.e
 * under tag str.
 */
package app.article;

import com.tencent.liteav.basic.log.TXCLog;

public final class ErrorLogger {
    public static void logException(Exception exc, StringBuilder sb, String str) {
        sb.append(exc.getMessage());
        TXCLog.e(str, sb.toString());
    }
}
