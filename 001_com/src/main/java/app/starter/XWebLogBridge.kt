/*
 * Forwards each log call to the app's default logger at the same level. It prefixes the tag with
 * "XWeb:" and replaces a null message with empty text.
 */
package app.starter

import app.central.AppLoggers
import gk.d_2

/**
 * XWeb 日志桥接器：为标签加上 "XWeb:" 前缀后转发到应用日志
 */
class XWebLogBridge : d_2 {

    override fun d(tag: String?, msg: String?) {
        // String templating turns a null tag into "XWeb:null", and tag "Net" becomes "XWeb:Net".
        AppLoggers.defaultLogger.d("XWeb:$tag", msg ?: "")
    }

    override fun e(tag: String?, msg: String?) {
        AppLoggers.defaultLogger.e("XWeb:$tag", msg ?: "")
    }

    override fun i(tag: String?, msg: String?) {
        AppLoggers.defaultLogger.i("XWeb:$tag", msg ?: "")
    }

    override fun v(tag: String?, msg: String?) {
        AppLoggers.defaultLogger.v("XWeb:$tag", msg ?: "")
    }

    override fun w(tag: String?, msg: String?) {
        AppLoggers.defaultLogger.w("XWeb:$tag", msg ?: "")
    }

    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        AppLoggers.defaultLogger.e("XWeb:$tag", msg ?: "", throwable)
    }
}
