/*
 * Holds one log record, stamped at construction with the current time in milliseconds and the
 * creating thread's id and name. An entry formatted later or on another thread still shows when
 * and where it was made. toString renders it as one line: level name, a slash, the local date and
 * time to the second, then bracketed thread, tag and message. A stack trace follows when a
 * throwable is present.
 */
package logging;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日志内容
 */
public class LogEntry {
    /** 模块标识 */
    public String tag = null;
    /** 日志内容 */
    public String message = null;
    /** 异常信息 */
    public Throwable throwable = null;
    /** 日志级别 */
    public int level = 0;
    /** 线程名称 */
    public String threadName = null;
    /** 时间戳，精确到毫秒 */
    public long timestampMillis;
    /** 线程 Id */
    public long threadId;

    /**
     * 日志内容
     * @param tag       模块标识
     * @param level     日志级别
     * @param message   日志内容
     * @param throwable 异常信息
     */
    public LogEntry(String tag, int level, String message, Throwable throwable) {
        this.level = level;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
        timestampMillis = System.currentTimeMillis();
        threadId = Thread.currentThread().getId();
        threadName = Thread.currentThread().getName();
    }

    /**
     * 格式化日志内容，变成一行字符串
     *
     * @return 字符串形式的日志
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Levels other than the five standard ones print as UNKNOWN.
        switch (level) {
            case Log.VERBOSE:
                sb.append("VERBOSE");
                break;
            case Log.DEBUG:
                sb.append("DEBUG");
                break;
            case Log.INFO:
                sb.append("INFO");
                break;
            case Log.WARN:
                sb.append("WARN");
                break;
            case Log.ERROR:
                sb.append("ERROR");
                break;
            default:
                sb.append("UNKNOWN");
                break;
        }
        sb.append("/");

        // The calendar round trip keeps the same instant. The pattern drops milliseconds, and the
        // formatter uses the device's default time zone.
        Date timestamp = new Date(timestampMillis);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(timestamp);
        // A new formatter is built on every call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sb.append(sdf.format(calendar.getTime()));

        // For example, an INFO entry from thread main with id 2, tag Net and message ok renders as
        // INFO/ then the date and time, followed by [main 2][Net][ok] and a newline.
        sb.append("[").append(threadName).append(" ").append(threadId).append("]");
        sb.append("[").append(tag).append("]");
        sb.append("[").append(message);
        sb.append("]");
        if (throwable != null) {
            sb.append(" * Exception :\n");
            sb.append(Log.getStackTraceString(throwable));
        }
        sb.append("\n");

        return sb.toString();
    }
}
