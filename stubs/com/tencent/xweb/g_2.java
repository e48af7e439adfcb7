// Stand-in for XWeb's SDK entry (R8 name com.tencent.xweb.g_2), which is not served: starting an update check
// records the check time; there is no kernel to download on this host.
package com.tencent.xweb;

import android.content.Context;

import java.util.Map;

public class g_2 {
    public static void b(Context context, Map<String, String> params) {
        ck.q_2.b();
    }
}
