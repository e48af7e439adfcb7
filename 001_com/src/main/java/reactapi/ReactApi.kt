package reactapi

import app.reactnative.wizard.CallJob
import app.reactnative.wizard.PromiseResolver
import app.reactnative.wizard.ReactNativeMethod
import audit.AuditDefaults
import audit.AuditResult
import audit.CoroutineAuditContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.CoroutineScope

/** Runs one bridge method call for its promise; rnAppId ties a cancellable call to its page. */
suspend fun callJob(
    requestId: Int?,
    method: ReactNativeMethod,
    rnAppId: String?,
    audit: CoroutineAuditContext?,
    scope: CoroutineScope,
) {
    CallJob(requestId, method, rnAppId, audit, scope).run()
}

/**
 * Closes the call's audit entry when its job ends: a cancelled call (its page went away) is
 * recorded with code 1, a failed one with 2, the method's name kept in the message.
 */
fun completionHandler(audit: CoroutineAuditContext?, index: Int, resolver: PromiseResolver): CompletionHandler = { cause ->
    val result = when (cause) {
        null -> AuditDefaults.DEFAULT_RESULT
        is CancellationException -> AuditResult(0, 1, "${resolver.name} cancelled")
        else -> AuditResult(0, 2, "${resolver.name} ${cause.message}")
    }
    audit?.endAudit(index, result)
}
