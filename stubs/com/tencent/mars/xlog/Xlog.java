// Stand-in for Tencent Mars xlog, which is not served: each line goes to android.util.Log at its level,
// prefixed with the caller's tag; there is no mmap buffer and no encrypted file.
package com.tencent.mars.xlog;

import android.util.Log;

public class Xlog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    public Xlog() {
        a_2.a = this;
    }

    /** Writes one line at the given level (0 verbose … 5 fatal). */
    public static void logWrite2(int level, String tag, String filename, String funcname, int line,
                                 int pid, long tid, long maintid, String log) {
        String t = tag == null || tag.isEmpty() ? "Xlog" : tag;
        String msg = log == null ? "" : log;
        switch (level) {
            case LEVEL_VERBOSE: Log.v(t, msg); break;
            case LEVEL_DEBUG: Log.d(t, msg); break;
            case LEVEL_INFO: Log.i(t, msg); break;
            case LEVEL_WARNING: Log.w(t, msg); break;
            case LEVEL_ERROR: Log.e(t, msg); break;
            default: Log.wtf(t, msg); break;
        }
    }

    /** Debug line. */
    public void a(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        logWrite2(LEVEL_DEBUG, tag, filename, funcname, line, pid, tid, maintid, log);
    }

    /** Info line. */
    public void b(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log) {
        logWrite2(LEVEL_INFO, tag, filename, funcname, line, pid, tid, maintid, log);
    }
}
