/*
 * Reports each process exit record newer than the last reported one, then saves the newest
 * reported timestamp. The timestamp stored under processKey acts as a watermark: records at or
 * below it are skipped, so records reported on an earlier run are not sent again. Each new record
 * is copied into a Counters builder, with ANR and native crash tombstones parsed and stored as
 * JSON, and sent through LogCollect.reporter.
 */
package app.report.exit

import android.app.ApplicationExitInfo
import android.os.Build
import androidx.annotation.RequiresApi
import app.article.Counters
import app.central.AppLoggers
import app.central.PrefsProvider
import app.central.defaultPrefs
import app.jsonmodel.AppJson
import app.msg.AdConfig
import com.tencent.wehear.core.report.LogCollect
import kotlinx.serialization.encodeToString

class ExitReasonLogTask(
    private val storage: PrefsProvider,
    private val processKey: String,
    private val exitInfos: List<ApplicationExitInfo>,
): Runnable {

    @RequiresApi(Build.VERSION_CODES.R)
    override fun run() {
        // Reads zero when nothing is stored yet, so every record with a positive timestamp counts
        // as new.
        val timestampFromStorage = storage.defaultPrefs.getLong(processKey, 0L)
        var maxTimestamp = timestampFromStorage
        for (reasonInfo in exitInfos) {
            if (reasonInfo.timestamp <= timestampFromStorage) {
                continue
            }
            try {
                val proto = Counters.newBuilder()
                proto.meta = LogCollect.createBaseReport(processKey)
                proto.created = reasonInfo.definingUid.toLong()
                proto.label = reasonInfo.description ?: ""
                proto.hits = reasonInfo.importance.toLong()
                proto.misses = reasonInfo.packageUid.toLong()
                proto.evictions = reasonInfo.pid.toLong()
                proto.source = reasonInfo.processName
                proto.bytes = reasonInfo.pss
                proto.peakBytes = reasonInfo.realUid.toLong()
                proto.host = LogCollect.exitReasonName(reasonInfo.reason)
                proto.sent = reasonInfo.rss
                proto.received = reasonInfo.status.toLong()
                proto.errors = reasonInfo.timestamp
                // Only ANR and native crash exits have their trace stream read; a parse failure
                // leaves region empty rather than dropping the record.
                if (reasonInfo.reason == ApplicationExitInfo.REASON_ANR || reasonInfo.reason == ApplicationExitInfo.REASON_CRASH_NATIVE) {
                    //ANR和Native Crash需要查看Tombstone文件
                    reasonInfo.traceInputStream?.use { tombstoneInputStream ->
                        try {
                            //Tombstone为Protobuf格式的数据，解析后可以看到crash堆栈信息。
                            val tombstone = AdConfig.parseFrom(tombstoneInputStream)
                            //将Tombstone信息记录到日志文件中
                            proto.region = AppJson.json.encodeToString(tombstone)
                        }
                        catch (te: Throwable) {
                            AppLoggers.logger.i(LogCollect.TAG, "parse Tombstone message error: ${te.stackTraceToString()}")
                            proto.region = ""
                        }
                    }
                }
                LogCollect.reporter.report(processKey, EncodedProtoPayload(proto))
                // The watermark moves only after the report call returns; a record that throws is
                // logged below and leaves it where it was.
                if (maxTimestamp < reasonInfo.timestamp) {
                    maxTimestamp = reasonInfo.timestamp
                }
            }
            catch (te: Throwable) {
                AppLoggers.logger.i(LogCollect.TAG, "parse WhAppExitReasonAndroid message error: ${te.stackTraceToString()}")
            }
        }
        // Written even when nothing was new, which stores the old value again. Example: stored 100
        // and records at 90, 150 and 120 report the last two and store 150.
        storage.editSharedDefault().putLong(processKey, maxTimestamp).apply()
    }
}
