package audit

/**
 * A log message captured while an audit session was active.
 */
data class AuditLogMsg(
    val level: Int,
    val tag: String?,
    val msg: String,
    val error: Throwable?
)
