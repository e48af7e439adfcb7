package app.logger

import android.util.Log
import app.central.Logger2

/**
 * Writes to logcat; the data source uses it until a configured logger is installed.
 */
class DefaultLogger : Logger2 {
    override fun e(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    override fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    override fun wtf(message: String) {
        Log.wtf("DefaultLogger", message)
    }
}
