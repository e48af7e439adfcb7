/*
 * Runs one bridge call: it closes the audit for the request, may attach a submit job, and then
 * invokes the method through its reuse cache or directly.
 */
package app.reactnative.wizard

import audit.CoroutineAuditContext
import app.requireLoginSession
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class CallJob(
    private val requestId: Int?,
    private val method: ReactNativeMethod,
    private val input: String?,
    private val responder: CoroutineAuditContext?,
    private val scope: CoroutineScope
) {

    suspend fun run() {
        if (requestId != null) {
            responder?.endAudit(requestId)
        }

        // A job is attached only when the method has a job, is cancellable and gets non-empty
        // input; every other case yields null.
        val job = if (method.hasJob && method.cancellable) {
            if (!input.isNullOrEmpty()) {
                ReactNativeService.attachSubmitJob(
                    requireLoginSession(),
                    input
                )
            } else {
                null
            }
        } else {
            null
        }

        // With no job, EmptyCoroutineContext leaves the caller's context as it is.
        withContext(job ?: EmptyCoroutineContext) {
            if (method.reusable) {
                method.invokeReuse(scope)
            } else {
                method.invokeDirectly()
            }
        }
    }
}
