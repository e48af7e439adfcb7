/*
 * Sends log calls as LogData records tagged with the category to the RtlLogSink, which is resolved
 * from Koin on every call. Verbose, info, warn and error map to the matching Log levels and debug
 * is dropped. wtf is sent at INFO with an empty tag.
 */
package app.di.modules

import android.util.Log
import app.central.Logger2
import app.central.RtlLogSink
import com.tencent.wehear.core.rentavex.LogData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class RentaVex(private val category: String) : Logger2, KoinComponent {
    override fun v(tag: String, message: String) {
        get<RtlLogSink>().log(LogData.create(category, Log.VERBOSE, tag, message, null))
    }

    override fun d(tag: String, message: String) {
        // Debug messages are not sent to the real-time log
    }

    override fun i(tag: String, message: String) {
        get<RtlLogSink>().log(LogData.create(category, Log.INFO, tag, message, null))
    }

    override fun w(tag: String, message: String) {
        get<RtlLogSink>().log(LogData.create(category, Log.WARN, tag, message, null))
    }

    /**
     * Only error records carry the throwable. Every other level passes null.
     */
    override fun e(tag: String, message: String, throwable: Throwable?) {
        get<RtlLogSink>().log(LogData.create(category, Log.ERROR, tag, message, throwable))
    }

    override fun wtf(message: String) {
        get<RtlLogSink>().log(LogData.create(category, Log.INFO, "", message, null))
    }
}
