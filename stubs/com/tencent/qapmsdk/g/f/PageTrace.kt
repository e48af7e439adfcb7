// Stand-in for the Tencent QAPM performance SDK, which is not served: the page-launch probes its
// build plugin puts into activity callbacks. They time each activity from onCreate to the end of
// onResume (launch) and from onRestart to the end of onResume (return), count key presses, and
// write the results to the log.
package com.tencent.qapmsdk.g.f

import android.app.Activity
import android.os.SystemClock
import android.util.Log

internal object PageTrace {
    const val TAG = "PageTrace"
    var page: String? = null
    var start = 0L
    var kind = "launch"

    fun begin(name: String, what: String) {
        page = name
        kind = what
        start = SystemClock.elapsedRealtime()
    }

    fun end() {
        val name = page ?: return
        Log.i(TAG, "$kind $name ${SystemClock.elapsedRealtime() - start}ms")
        page = null
    }
}

/** Key probes. */
object a {
    @JvmStatic
    fun g(keyCode: Int, page: String) {
        Log.d(PageTrace.TAG, "key $keyCode on $page")
    }
}

/** Activity lifecycle probes, called around the activity's own callbacks. */
object b {
    /** After onCreate. */
    @JvmStatic
    fun b() {
        Log.d(PageTrace.TAG, "created ${PageTrace.page}")
    }

    @JvmStatic
    fun c(activity: Activity) {
        Log.d(PageTrace.TAG, "attached ${activity.javaClass.name}")
    }

    /** Before onRestart. */
    @JvmStatic
    fun d(page: String) {
        PageTrace.begin(page, "return")
    }

    /** After onRestart. */
    @JvmStatic
    fun e() {
    }

    /** Before onResume: a resume without a pending create or restart is timed on its own. */
    @JvmStatic
    fun f(page: String) {
        if (PageTrace.page != page) PageTrace.begin(page, "resume")
    }

    /** After onResume: the page is shown. */
    @JvmStatic
    fun g() {
        PageTrace.end()
    }

    /** After onStart. */
    @JvmStatic
    fun i() {
    }
}

/** Before onCreate: a launch begins. */
object e_2 {
    @JvmStatic
    fun a(page: String) {
        PageTrace.begin(page, "launch")
    }
}
