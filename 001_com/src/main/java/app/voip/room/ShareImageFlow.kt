/*
 * Wraps a flow of image URLs so each URL reaches the collector as a Base64 image loaded at size
 * 150.
 */
package app.voip.room

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShareImageFlow(
    private val source: Flow<String>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        this.source.collect(ShareImageFlowCollector(collector))
    }
}
