package audit

import app.util.MonotonicTime

/**
 * Descriptor for a single audit step.
 */
data class AuditItem(
    val isStart: Boolean,
    val stage: Int,
    val now: Long,
    val startTime: MonotonicTime,
    val cost: MonotonicTime,
    val count: Int,
    val resultCode: Int,
    val key: String,
    val param: String,
    val msg: String
)
