/*
 * Turns the audit items of one coroutine audit context into a report for the current user.
 * recordAuditItems first keeps the finished items and atomically drains the context's pending log
 * stack. It then applies the enable flag and the sampling rate from the settings. If the run
 * passes, the items go through buildAuditItems to the uploader listener; otherwise they are
 * written to the logger. prepare only logs the configured tracing value.
 */
package com.tencent.weread.ds.hear.audit

import app.configuration.ConfigurationItems
import app.datasource.getUserId
import app.getLogger
import app.getSessionOrNull
import app.reactnative.wizard.PromiseResolver
import app.report.CosUploader
import app.settings.SettingsHolder
import audit.AuditItem
import audit.AuditLogAppender
import audit.AuditLogMsg
import audit.CoroutineAuditContext
import kotlinx.serialization.Serializable

public object AuditService {
    /**
     * Flat serializable form of one AuditItem, with start time and cost stored as milliseconds.
     */
    @Serializable
    public data class AuditDataItem(
        /**
         * 事务id
         */
        public final val txId: String,
        /**
         * 因果关系
         */
        public final val index: Int,
        /**
         * 阶段
         */
        public final val stage: Int,
        public final val now: Long,
        public final val startTime: Long,
        public final val cost: Long,
        /**
         * 批量计数
         */
        public final val count: Int,
        /**
         * 结果码
         */
        public final val resultCode: Int,
        /**
         * 特征key
         */
        public final val key: String,
        public final val rnAppId: String?,
        public final val method: String?,
        /**
         * 阶段参数
         */
        public final val param: String,
        /**
         * 阶段异常
         */
        public final val msg: String,
    )

    internal suspend fun prepare() {
        getLogger().e("AuditService", "prepare: " + ConfigurationItems.auditTracing.getValue())
    }

    internal fun recordAuditItems(auditContext: CoroutineAuditContext, promiseResolver: PromiseResolver?) {
        // Nothing happens, not even draining the pending logs, when there is no session or it
        // yields no user id.
        val userId: Long = getSessionOrNull()?.getUserId() ?: return
        val txId: String = auditContext.sessionId

        // Start markers are dropped, so indexes and counts cover finished items only.
        val list: List<AuditItem> = auditContext.auditItems.value.filter { !it.isStart }

        // Collect the pending logs, then clear the pending stack.
        val logs = ArrayList<AuditLogMsg>()
        val pendingLogs = auditContext.pendingLogs
        val appender = AuditLogAppender(logs)
        val head = pendingLogs.head
        // Retries until head is swapped to null, then reads the detached stack.
        var current = head.value
        // Swapping to null detaches the whole stack at once, so entries pushed after the swap stay
        // for a later call.
        while (!head.compareAndSet(current, null)) {
            current = head.value
        }
        // Walks the detached nodes from head along next, appending each value in that order.
        var node = current
        while (node != null) {
            appender.invoke(node.value)
            node = node.next.value
        }

        // This check follows the drain, so pending logs are cleared even when nothing is reported.
        if (list.isEmpty()) {
            getLogger().e("AuditService", "recordAuditItems: " + txId + " empty items")
            return
        }
        val settings = SettingsHolder.settingsFlow
        // Only the exact value "0" disables tracing; a missing key or any other value leaves it
        // on.
        if (settings.value["enable_audit_tracing_log"] == "0") {
            getLogger().w("AuditService", "recordAuditItems: " + txId + " features not enable")
            getLogger().w("AuditService", "recordAuditItems: " + userId + ' ' + txId + ' ' + list.joinToString())
            return
        }
        // A missing or non-numeric rate becomes 2; values outside 1..255, such as 0 or 300, skip
        // sampling and report every transaction.
        val samplingRate: Int = settings.value["audit_tracing_sampling_rate"]?.toIntOrNull() ?: 2
        if (samplingRate in 1..255) {
            // Sample by the first byte of the hex transaction id.
            if (txId.substring(0, 2).toInt(16) >= samplingRate) {
                getLogger().w("AuditService", "recordAuditItems: " + txId + " features miss sample")
                getLogger().w("AuditService", "recordAuditItems: " + userId + ' ' + txId + ' ' + list.joinToString())
                return
            }
        }
        val reporter = CosUploader.listeners.value
        if (reporter != null) {
            try {
                // A report that throws is logged and falls through to the log-only path below.
                reporter.onAuditItems(buildAuditItems(list, txId, promiseResolver?.rnAppId, promiseResolver?.name))
                return
            } catch (e: Throwable) {
                getLogger().error("AuditService", "recordAuditItems: " + txId + " report failed", e)
            }
        }
        getLogger().w("AuditService", "recordAuditItems: " + txId + " no oss reporter just record in log")
        getLogger().w("AuditService", "recordAuditItems: " + userId + ' ' + txId + ' ' + list.joinToString())
    }

    /**
     * Each entry's index is its position in collect, and all entries share the same txId, rnAppId
     * and method.
     */
    public fun buildAuditItems(collect: List<AuditItem>, txId: String, rnAppId: String?, method: String?): List<AuditDataItem> =
        collect.mapIndexed { index, item ->
            AuditDataItem(
                txId,
                index,
                item.stage,
                item.now,
                item.startTime.millis,
                item.cost.millis,
                item.count,
                item.resultCode,
                item.key,
                rnAppId,
                method,
                item.param,
                item.msg,
            )
        }
}
