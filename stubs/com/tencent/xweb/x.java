// Stand-in for XWeb's core updater (com.tencent.xweb), which is not served: the platform WebView is updated by the
// system, so there is no core to download and a check finds nothing to do.
package com.tencent.xweb;

import android.content.Context;

public class x {
    public static boolean b(Context context, Object params, boolean force) {
        return false;
    }
}
