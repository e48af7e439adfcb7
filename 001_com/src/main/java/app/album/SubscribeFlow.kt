package app.album

import app.getLogger2
import app.subscribe.remote.SubscribeRemoteService
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeItem
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeReq
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.atomicfu.AtomicInt

/**
 * A cold Flow that, for each list of numeric album ids from the upstream flow, sends one remote
 * subscribe-update request and then emits Unit downstream. The shared atomic counter is
 * incremented once per request and logged with the response.
 */
private class SubscribeFlow(
    val albumIdsSource: Flow<List<Number>>,
    val valueSource: AtomicInt,
    val flag: String,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        albumIdsSource.collect(SubscribeMapCollector(collector, valueSource, flag))
    }

    private class SubscribeMapCollector(
        val collector: FlowCollector<Unit>,
        val valueSource: AtomicInt,
        val flag: String
    ) : FlowCollector<List<Number>> {
        override suspend fun emit(value: List<Number>) {
            // toLong drops any fraction, so an id of 12.7 is sent as "12"; each item carries the
            // value 1 and the given flag.
            val data = value.map { id -> UpdateSubscribeItem(id.toLong().toString(), 1, flag) }.toList()
            val resp = SubscribeRemoteService.update(UpdateSubscribeReq(data))
            getLogger2().e("AlbumService", "subscribeMuchMoreAlbumsForTest: $resp ${valueSource.incrementAndGet()}")
            // Unit is emitted only after the request returns, so downstream gets one signal per
            // finished batch; an exception from update ends the whole collection.
            collector.emit(Unit)
        }
    }
}
