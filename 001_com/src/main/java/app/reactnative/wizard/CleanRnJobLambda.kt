/*
 * Logs at error level, then empties the shared RnPageJobRegistry.jobs collection. The cleanRnJob
 * extension runs it with the caller's scope, which the lambda never uses.
 */
package app.reactnative.wizard

import app.getLogger2
import kotlinx.coroutines.CoroutineScope

class CleanRnJobLambda : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val logger2 = getLogger2()
        logger2.error("ReactNativeService", "cleanRnJob")
        RnPageJobRegistry.jobs.clear()
    }
}

/** Runs CleanRnJobLambda in the caller's coroutine. */
suspend fun CoroutineScope.cleanRnJob() = CleanRnJobLambda()(this)
