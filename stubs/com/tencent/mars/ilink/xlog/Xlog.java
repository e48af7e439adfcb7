// Stand-in for Mars iLink's xlog (com.tencent.mars.ilink.xlog), which is not served: there is no native log writer,
// so open only records the folder and name prefix it is given and logs that through android.util.Log.
package com.tencent.mars.ilink.xlog;

import android.util.Log;

public class Xlog {
    public static String logDir;
    public static String namePrefix;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String nameprefix,
                            String pubkey) {
        Xlog.logDir = logDir;
        Xlog.namePrefix = nameprefix;
        Log.i("ilink.Xlog", "open: dir=" + logDir + ", prefix=" + nameprefix + ", level=" + level);
    }
}
