/*
 * Receives LogData entries one at a time through log.
 */
package app.central

import com.tencent.wehear.core.rentavex.LogData

interface RtlLogSink {
    fun log(data: LogData)
}
