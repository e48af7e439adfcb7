/*
 * Maps a flow of strings into subscription actions lazily: collecting it collects the source
 * through InnerSubscribeCollector, so each source string emits one action.
 */
package app.album

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class InnerSubscribeFlow(
    private val source: Flow<String>,
    private val subscribe: Boolean
) : Flow<AlbumUpdateSubscribeAction> {
    override suspend fun collect(collector: FlowCollector<AlbumUpdateSubscribeAction>) {
        source.collect(
            InnerSubscribeCollector(collector, subscribe) as FlowCollector<String>
        )
    }
}
