package app.context

import audit.CoroutineAuditContext
import kotlin.coroutines.CoroutineContext

/** The audit of the running call, when one is being recorded. */
fun CoroutineContext.analytics(): CoroutineAuditContext? = this[CoroutineAuditContext]
