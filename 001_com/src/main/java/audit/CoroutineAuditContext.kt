/*
 * Tracks one audit session inside a coroutine context: a random session id, a list of timed stages
 * and a buffer of recent log messages. It also acts as a Logger, so each error or info call is
 * forwarded to getLogger2() and copied into pendingLogs, while debug calls are only forwarded.
 * Stages are opened with beginAudit, which returns an index, and closed with endAudit using that
 * index. Both methods replace the whole immutable list through compare-and-set, so a caller that
 * loses a race retries against the fresh list.
 */
package audit

import audit.PendingLogs
import app.getLogger2
import kotlinx.atomicfu.atomic
import logging.Logger
import app.util.MonotonicTime
import app.util.PlatformUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * holds an active audit context within a coroutine's context,
 * tracking logs recorded through the [Logger2] interface and individual audit stages.
 */
class CoroutineAuditContext : AbstractCoroutineContextElement(CoroutineAuditContext), Logger {

    private val logger = getLogger2()

    /**
     * Key under which coroutineContext[CoroutineAuditContext] finds this element.
     */
    companion object Key : CoroutineContext.Key<CoroutineAuditContext>

    /**
     * Each e, info and error call pushes an AuditLogMsg here, with level 1 for errors and 0 for
     * info.
     */
    internal val pendingLogs = PendingLogs(15)
    internal val sessionId: String = PlatformUtils.newUuid()
    /**
     * Items are never mutated in place; each update swaps in a new list, so a reader sees a
     * consistent snapshot.
     */
    internal val auditItems = atomic<List<AuditItem>>(emptyList())

    init {
        getLogger2().debug("CoroutineAuditContext", "init: $sessionId")
    }

    override fun e(tag: String, msg: String) {
        getLogger2().e(tag, msg)
        pendingLogs.push(AuditLogMsg(1, tag, msg, null))
    }

    /**
     * Appends a started item and returns its index in the list.
     */
    fun beginAudit(stage: Int, key: String, param: String): Int {
        while (true) {
            val old = auditItems.value
            val now = PlatformUtils.currentTimeSeconds()
            val startTime = MonotonicTime()
            // Cost starts out equal to the start time and is replaced with the real duration by
            // endAudit.
            val item = AuditItem(true, stage, now, startTime, startTime, 0, 0, key, param, "")
            // The index is the slot the item will occupy, e.g. 3 when three items exist; it stays
            // valid because this class only replaces items and never removes them.
            val index = old.size
            val newItems = old + item
            if (auditItems.compareAndSet(old, newItems)) {
                getLogger2().debug("CoroutineAuditContext", "begin: $sessionId $stage $key $index")
                return index
            }
        }
    }

    override fun infoWithThrowable(tag: String, msg: String, throwable: Throwable?) {
        getLogger2().info(tag, msg, throwable)
        pendingLogs.push(AuditLogMsg(0, tag, msg, throwable))
    }

    override fun info(tag: String?, msg: String) {
        getLogger2().info(tag ?: "", msg)
        pendingLogs.push(AuditLogMsg(0, tag, msg, null))
    }

    override fun errorWithThrowable(tag: String?, msg: String, throwable: Throwable?) {
        getLogger2().e(tag ?: "", msg)
        pendingLogs.push(AuditLogMsg(1, tag, msg, throwable))
    }

    fun endAudit(
        k: Int,
        result: AuditResult = AuditDefaults.DEFAULT_RESULT
    ): Boolean {
        while (true) {
            val old = auditItems.value
            // An out-of-range index or an already ended item yields null, so a second endAudit for
            // the same index returns false.
            val start = if (old.size > k) old[k] else null
            val newItems = if (start == null || !start.isStart) {
                null
            }
            else {
                val endNanos = System.nanoTime()
                // Elapsed time is the current System.nanoTime() minus the stored start nanos, e.g.
                // 5_000 − 1_000 = 4_000 ns.
                val costNanos = endNanos - start.startTime.nanos
                val cost = MonotonicTime(costNanos)
                val item = AuditItem(
                    isStart = false,
                    stage = start.stage,
                    now = start.now,
                    startTime = start.startTime,
                    cost = cost,
                    count = result.count,
                    resultCode = result.code,
                    key = start.key,
                    param = start.param,
                    msg = result.msg
                )
                old.mapIndexed { i, existing -> if (i == k) item else existing }
            }
            // A null list means there is nothing to end, so the method returns false without
            // touching the list; a failed compare-and-set loops and recomputes from the new value.
            if (newItems == null || auditItems.compareAndSet(old, newItems)) {
                getLogger2().debug("CoroutineAuditContext", "end: $sessionId $k $result ${newItems != null}")
                return newItems != null
            }
        }

    }


    /**
     * Debug output goes only to the cached logger and is not added to pendingLogs.
     */
    override fun debug(tag: String, msg: String) {
        logger.debug(tag, msg)
    }
}
