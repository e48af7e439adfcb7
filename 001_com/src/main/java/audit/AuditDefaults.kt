/*
 * Shared zero-count, zero-code result used when a stage ends without an explicit outcome.
 */
package audit

object AuditDefaults {
    val DEFAULT_RESULT = AuditResult(count = 0, code = 0)
}
