// Stand-in for the Tencent QAPM performance SDK, which is not served: its foreground tracker, told
// when each activity starts and stops, so it knows whether the app is in front.
package com.tencent.qapmsdk.g.c

import android.util.Log

class a private constructor() {
    private val started = LinkedHashSet<String>()

    /** The activity page has started. */
    fun a(page: String) {
        if (started.isEmpty()) Log.i("PageTrace", "foreground")
        started.add(page)
    }

    /** The activity page has stopped. */
    fun b(page: String) {
        started.remove(page)
        if (started.isEmpty()) Log.i("PageTrace", "background")
    }

    companion object {
        private val instance = a()

        @JvmStatic
        fun c(): a = instance
    }
}
