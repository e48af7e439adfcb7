package app.album

import app.subscribe.remote.SubscribeRemoteService

/** Records one batch of subscribe actions, then sends them. */
internal class SubscribeBatchJob(
    private val albumIds: List<String>,
    private val subscribe: Boolean
) {
    suspend fun run() {
        SubscribeRemoteService.sendSubscribeActions(albumIds.map { AlbumService.createSubscribeAction(it, subscribe) })
    }
}
