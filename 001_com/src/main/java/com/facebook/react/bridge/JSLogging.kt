package com.facebook.react.bridge

import com.facebook.common.logging.LoggingDelegate

/**
 * The app's hook, kept under React Native's bridge package, for where the logs of the JS side go:
 * the host sets it once before the React instance is built. Until then messages go to logcat.
 */
object JSLogging {

    @Volatile
    private var delegate: LoggingDelegate? = null

    @JvmStatic
    fun setLoggingDelegate(delegate: LoggingDelegate) {
        this.delegate = delegate
    }

    @JvmStatic
    fun log(priority: Int, tag: String, msg: String) {
        val target = delegate
        if (target == null) {
            android.util.Log.println(priority, tag, msg)
        } else if (target.isLoggable(priority)) {
            target.log(priority, tag, msg)
        }
    }
}
