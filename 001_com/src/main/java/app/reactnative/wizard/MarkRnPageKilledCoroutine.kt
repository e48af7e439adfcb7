/*
 * Cancels a page key's registered job, waits 100 ms, then removes it; during that wait
 * GetRnPageJobCoroutine still returns the cancelled job. An unknown key is only logged.
 */
package app.reactnative.wizard

import kotlinx.coroutines.delay

/**
 * 页面杀死
 */
suspend fun MarkRnPageKilledCoroutine(pageKey: String) {
    RnPageJobRegistry.jobs[pageKey]?.run {
        val pageKey2 = pageKey
        cancel()
        app.logger.info(
            "ReactNativeService",
            "markRnPageKilled: $pageKey2 canceled"
        )
        delay(100)
        RnPageJobRegistry.jobs.remove(pageKey2)
        app.logger.info(
            "ReactNativeService",
            "markRnPageKilled: $pageKey2 removed"
        )
    } ?: run {
        app.logger.info(
            "ReactNativeService",
            "markRnPageKilled: $pageKey not found"
        )
    }
}
