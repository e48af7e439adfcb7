// Stand-in for the Mars ilink platform bridge (com.tencent.mars.ilink.comm), which is not served: the native
// network layer is not here, so init only keeps the application context that callers read back.
package com.tencent.mars.ilink.comm;

import android.content.Context;
import android.os.Handler;

public class PlatformComm {
    public static Context context;
    public static Handler handler;

    public static void init(Context ncontext, Handler nhandler) {
        context = ncontext.getApplicationContext() != null ? ncontext.getApplicationContext() : ncontext;
        handler = nhandler;
    }
}
