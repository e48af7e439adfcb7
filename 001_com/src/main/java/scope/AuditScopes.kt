package scope

import audit.CoroutineAuditContext
import kotlin.coroutines.CoroutineContext

/** The audit context the coroutine runs in, or null when its work is not being audited. */
fun ok(context: CoroutineContext): CoroutineAuditContext? = context[CoroutineAuditContext]
