/*
 * Returns the job registered for a page key, first creating one as a child of the scope's job
 * (parentless if it has none).
 */
package app.reactnative.wizard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

fun GetRnPageJobCoroutine(pageKey: String, scope: CoroutineScope): Job {
    return RnPageJobRegistry.jobs.getOrPut(pageKey) {
        app.logger.info(
            "ReactNativeService", "getRnPageJob: job created " + pageKey
        )
        scope.coroutineContext[Job].run {
            Job(this)
        }
    }
}
