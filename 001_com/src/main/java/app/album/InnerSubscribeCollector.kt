/*
 * Wraps a downstream collector: each incoming string becomes an action from createSubscribeAction
 * with the fixed subscribe flag, then is emitted.
 */
package app.album

import kotlinx.coroutines.flow.FlowCollector

internal class InnerSubscribeCollector<T>(
    private val collector: FlowCollector<T>,
    private val subscribe: Boolean
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        collector.emit(
            AlbumService.createSubscribeAction(value, subscribe) as T
        )
    }
}
