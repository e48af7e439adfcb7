// Stand-in for the LiteAV SDK's log (com.tencent.liteav, not served): its lines go to android.util.Log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public final class TXCLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
