/*
 * Replaces each emitted image URL with Base64ImageLoader.loadImageAsBase64(url, 150) before
 * forwarding it to the wrapped collector.
 */
package app.voip.room

import app.image2.Base64ImageLoader
import kotlinx.coroutines.flow.FlowCollector

class ShareImageFlowCollector(
    private val collector: FlowCollector<String>
) : FlowCollector<String> {

    override suspend fun emit(imageUrl: String) {
        this.collector.emit(Base64ImageLoader.loadImageAsBase64(imageUrl, 150))
    }
}
