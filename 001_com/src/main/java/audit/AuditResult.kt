package audit

/**
 * The outcome attached when ending a stage.
 */
data class AuditResult(
    val count: Int,
    val code: Int,
    val msg: String = ""
)
