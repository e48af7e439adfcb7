/*
 * Collects each log message it is invoked with into the caller-supplied list.
 */
package audit

class AuditLogAppender(private val logs: ArrayList<AuditLogMsg>) : Function1<AuditLogMsg, Unit> {
    override fun invoke(msg: AuditLogMsg) {
        logs.add(msg)
    }
}
