/*
 * Merges player stage timings into one PlayerReportMsg per uid, stores finished messages in
 * default preferences, and reports them in one batch once more than twenty are pending. invoke
 * queues each PlayerTracingReportMsg on a channel. One coroutine started in init drains that
 * channel in order and runs executeReport for each message. executeReport either holds the merged
 * message in msgById or hands it to recordMsgToDisk, which keeps pendingMsgList and the stored
 * JSON in step. Only that loop touches the mutable fields, so they change one message at a time.
 */
package app.audio

import app.central.AppLoggers
import app.central.PrefsProvider
import app.jsonmodel.AppJson
import of.AppScope
import app.storage.migration.LazyServiceHolder
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.audio.PlayerReportItem
import com.tencent.wehear.module.audio.PlayerReportMsg
import com.tencent.wehear.module.audio.PlayerReportMsgList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

internal object PlayerTracingReporter {
    private const val TAG = "PlayerTracingReporter"
    private const val SPK_KEY_PLAYER_REPORT_MSG = "tracing_player_report_msg"
    private const val MAX_MSG_COUNT_TO_BATCH_REPORT = 20

    /**
     * In-memory copy of the stored pending list. It is null until recordMsgToDisk first loads it
     * from preferences.
     */
    private var pendingMsgList: ArrayList<PlayerReportMsg>? = null
    /**
     * Uid of the last message written out. A later message with the same uid is ignored until a
     * different uid has been written.
     */
    private var lastReportedMsgId: Long? = null

    private val store: PrefsProvider = LazyServiceHolder.getService()
    /**
     * Messages whose summed item cost is still negative, held by uid so that later stages can be
     * merged into them.
     */
    private val msgById = HashMap<Long, PlayerReportMsg>()

    /**
     * Buffers up to 20 messages, after which senders suspend. Each send runs in its own launched
     * coroutine, so callers of invoke are not held up.
     */
    private val reportChannel = Channel<PlayerTracingReportMsg>(20)

    /**
     * Single consumer, so messages are handled strictly in send order, one executeReport at a
     * time.
     */
    init {
        AppScope.launch {
            for (msg in reportChannel) {
                executeReport(msg)
            }
        }
    }

    private suspend fun executeReport(msg: PlayerTracingReportMsg) {
        AppLoggers.debugLogger.info(TAG, "executeReport: lst=$lastReportedMsgId, msg=${msg}, ${lastReportedMsgId == msg.uid}")
        if (lastReportedMsgId == msg.uid) {
            return
        }
        // Starts from the held message for this uid, or from a fresh one with missing ids replaced
        // by empty strings. It then builds a copy with the new item added.
        val allMsg = msgById.getOrPut(msg.uid) {
            PlayerReportMsg(
                uid = msg.uid,
                auditContext = msg.auditContext,
                albumId = msg.albumId ?: "",
                trackId = msg.trackId ?: "",
                srcUrl = msg.srcUrl ?: "",
                hasError = false,
                allItems = emptyList()
            )
        }.let {
            val reportItem = PlayerReportItem(
                stage = msg.stageId,
                time = msg.cost,
                lastTime = 0L,
                errorCode = msg.errorCode,
                errorMsg = msg.errorMsg
            )
            val list = if (it.allItems.isEmpty()) {
                listOf(reportItem)
            } else {
                ArrayList<PlayerReportItem>(it.allItems.size + 1).apply {
                    // A stage 0 item goes first and keeps lastTime 0. Any other stage goes last,
                    // with lastTime set to the time of the previous last item, so itemCost
                    // measures the time since that item.
                    if (reportItem.stage == 0) {
                        add(reportItem)
                        addAll(it.allItems)
                    } else {
                        addAll(it.allItems)
                        // the new item starts where the previous one ended
                        val last = it.allItems.last()
                        val pass = last.time
                        add(reportItem.copy(lastTime = pass))
                    }
                }
            }
            // hasError stays true once any merged item has a non-zero error code.
            it.copy(hasError = it.hasError || reportItem.errorCode != 0, allItems = list)
        }
        // Example: a first item with cost -1 totals -1 and is kept. A later stage with time 300
        // gets lastTime -1 and cost 301, giving a total of 300, so the message is written.
        if (TimeFormatter.totalCost(allMsg) < 0L) {
            msgById[msg.uid] = allMsg
            return
        }
        val msgList = recordMsgToDisk(allMsg)

        // Marks the uid as done and drops any held copy, so each completed uid adds a single
        // record to the pending list.
        lastReportedMsgId = msg.uid
        msgById.remove(msg.uid)
        // With 20 messages already stored, the 21st makes the count exceed the limit and triggers
        // a batch report of every pending message.
        if (msgList > MAX_MSG_COUNT_TO_BATCH_REPORT) {
            val list = pendingMsgList
            if (list != null && list.isNotEmpty()) {
                var maxMillis = 0L
                var maxIndex = -1
                val errMsgList = ArrayList<PlayerReportMsg>()
                val commonMsgList = ArrayList<PlayerReportMsg>(list.size)
                // Error messages are set aside. Among the rest, maxIndex tracks the largest
                // positive total cost and stays -1 if no total is positive.
                list.forEach {
                    if (it.hasError) {
                        errMsgList.add(it)
                    } else {
                        commonMsgList.add(it)
                        val all = TimeFormatter.totalCost(it)
                        if (all > maxMillis) {
                            maxIndex = commonMsgList.size - 1
                            maxMillis = all
                        }
                    }
                }
                AppLoggers.debugLogger.info(TAG, "reportMsgList: common=${commonMsgList.size}, error=${errMsgList.size}, max=${maxMillis}, maxIdx=${maxIndex}")
                errMsgList.forEach { reportMsg(it) }
                if (commonMsgList.isNotEmpty()) {
                    if (commonMsgList.size == 1) {
                        reportMsg(commonMsgList[0])
                    } else {
                        // The slowest message is reported in full and left out of the per-stage
                        // totals only when there are more than ten normal messages.
                        if (commonMsgList.size > 10 && maxIndex > -1) {
                            val maxMsg = commonMsgList.removeAt(maxIndex)
                            reportMsg(maxMsg)
                        }
                        // Items of the remaining messages are grouped by stage. Each stage is then
                        // logged once with its summed cost, its item count and blank identifiers.
                        val eachStageMsg = HashMap<Int, MutableList<PlayerReportItem>>()
                        commonMsgList.forEach { playerReportMsg ->
                            playerReportMsg.allItems.forEach {
                                eachStageMsg.getOrPut(it.stage) {
                                    mutableListOf()
                                }.add(it)
                            }
                        }

                        eachStageMsg.forEach { (stage, list) ->
                            var cost = 0L
                            list.forEach { cost += TimeFormatter.itemCost(it) }
                            LogCollect.logPlayerTracing(
                                auditContext = "",
                                albumId = "",
                                trackId = "",
                                srcUrl = "",
                                timestamp = cost,
                                count = list.size,
                                errorCode = 0,
                                errorMsg = "",
                                code = stage
                            )
                        }
                    }
                }
                // Clears both the cached list and the stored key. The next recordMsgToDisk call
                // then starts a new batch from the empty cached list without reading preferences
                // again.
                list.clear()
                withContext(Dispatchers.IO) {
                    store.editDefaultPrefs().remove(SPK_KEY_PLAYER_REPORT_MSG).apply()
                }
            }
        }
    }

    /**
     * Returns at once; the consumer loop handles the message later.
     */
    operator fun invoke(msg: PlayerTracingReportMsg) {
        AppScope.launch {
            reportChannel.send(msg)
        }
    }

    private suspend fun recordMsgToDisk(msg: PlayerReportMsg): Int {
        // Preferences are read only while pendingMsgList is null. Later calls reuse the cached
        // list.
        val msgList = pendingMsgList ?: run {
            val allMsgList = withContext(Dispatchers.IO) {
                val str = store.getDefaultPrefs().getString(SPK_KEY_PLAYER_REPORT_MSG, null)
                str?.let {
                    AppJson.DEFAULT_JSON.decodeFromString<PlayerReportMsgList>(it)
                }
            }
            if (allMsgList != null) {
                AppLoggers.debugLogger.info(TAG, "recordMsgToDisk: load from disk ${allMsgList.pendingList.size}")
                ArrayList(allMsgList.pendingList)
            } else {
                val list = ArrayList<PlayerReportMsg>()
                AppLoggers.debugLogger.info(TAG, "recordMsgToDisk: no data in disk")
                list
            }.also { pendingMsgList = it }
        }
        // The whole list is re-encoded and rewritten on each call, so the stored JSON matches the
        // in-memory list after every call.
        msgList.add(msg)
        val allMsgList = PlayerReportMsgList(pendingList = msgList)
        val jsonStr = AppJson.DEFAULT_JSON.encodeToString(allMsgList)
        withContext(Dispatchers.IO) {
            store.editDefaultPrefs().putString(SPK_KEY_PLAYER_REPORT_MSG, jsonStr).apply()
        }
        AppLoggers.debugLogger.info(TAG, "recordMsgToDisk: uid=${msg.uid}, already have ${msgList.size} items in disk")
        // The returned count includes the message just added.
        return msgList.size
    }

    /** Stage costs: each item's time less the time the stage before it ended at. */
    private object TimeFormatter {
        fun itemCost(item: PlayerReportItem): Long = item.time - item.lastTime

        /**
         * Negative item costs can make this total negative, which executeReport treats as an
         * unfinished message.
         */
        fun totalCost(msg: PlayerReportMsg): Long = msg.allItems.sumOf { itemCost(it) }
    }

    private fun reportMsg(msg: PlayerReportMsg) {
        // Logs each item separately with its own cost and error, under the message's identifiers
        // and a count of 1.
        msg.allItems.forEach {
            LogCollect.logPlayerTracing(
                auditContext = msg.auditContext,
                albumId = msg.albumId ?: "",
                trackId = msg.trackId ?: "",
                srcUrl = msg.srcUrl ?: "",
                timestamp = TimeFormatter.itemCost(it),
                count = 1,
                errorCode = it.errorCode,
                errorMsg = it.errorMsg,
                code = it.stage
            )
        }
    }
}
