package app.live

import app.datasource2.DataSourceData

/**
 * What the voice engine reports: conference events (with their data, answered with a reply) and
 * its log lines.
 */
interface LiveCallback {
    fun callBackFromConf(event: Int, error: Int, data: DataSourceData?): DataSourceData?

    fun callbackWriteLog(level: Int, module: String, file: String, line: Int, func: String, message: String, tid: Int)
}

/**
 * Hands the engine's raw callbacks (byte arrays) to a LiveCallback.
 */
class LiveCallbackAdapter(private val callback: LiveCallback) {

    fun callBackFromConf(event: Int, error: Int, data: ByteArray?, size: Int): ByteArray? {
        val reply = callback.callBackFromConf(event, error, data?.let { DataSourceData(it.copyOf(size)) })
        return reply?.bytes
    }

    fun callbackWriteLog(level: Int, module: String, file: String, line: Int, func: String, message: String, tid: Int) {
        callback.callbackWriteLog(level, module, file, line, func, message, tid)
    }
}
