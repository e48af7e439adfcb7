/*
 * Runs each album subscription update action one after another in list order, logging before and
 * after the batch.
 */
package app.album

import app.getLogger
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.innerSubscribeBody(
    actions: List<AlbumUpdateSubscribeAction>
) {
    getLogger().e("AlbumService", "innerSubscribe: async start")
    actions.forEach {
        it.execute()
    }
    getLogger().e("AlbumService", "innerSubscribe: async end")
}
