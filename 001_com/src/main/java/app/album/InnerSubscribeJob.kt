/*
 * Splits a set of album ids into chunks and runs a SubscribeBatchJob for each chunk in turn,
 * logging progress against a counter shared with the caller.
 */
package app.album

import app.getLogger2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asFlow

class InnerSubscribeJob(
    private val subscribeIds: Set<String>,
    private val chunkSize: Int,
    private val isSubscribe: Boolean,
    private val counter: Ref.IntRef,
    private val total: Int
) {
    suspend fun run() {
        getLogger2().e(
            "AlbumService",
            "innerSubscribe: async bunch start ${subscribeIds.size}"
        )
        // chunked throws IllegalArgumentException unless chunkSize is positive, and the last chunk
        // may be shorter; collect suspends on each emit, so batches run one after another.
        subscribeIds.asSequence().chunked(chunkSize).asFlow()
            .collect(BatchCollector(isSubscribe, counter, total))
        getLogger2().e("AlbumService", "innerSubscribe: async bunch end")
    }

    private class BatchCollector(
        private val isSubscribe: Boolean,
        private val counter: Ref.IntRef,
        private val total: Int
    ) : FlowCollector<List<String>> {
        override suspend fun emit(value: List<String>) {
            SubscribeBatchJob(value, isSubscribe).run()
            // The counter is incremented before logging, so the first finished batch logs step 1;
            // it is never reset here, so it continues from whatever value the shared ref already
            // holds.
            getLogger2().e("AlbumService", "innerSubscribe: step ${++counter.element} / $total")
        }
    }
}
