/*
 * Turns a flow of batches into a flow of result lists. Each inner flow is collected in full, split
 * by its like flag, and each group is sent as one bunch request built by the action's
 * bunchLikeStore. Every group is reported as its local ids paired with its error, or null on
 * success.
 */
package app.like.track

import app.getLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.toList

class BunchLikeFlow(
    private val upstream: Flow<Flow<Triple<Long, Any?, Boolean>>>,
    private val action: OfflineExecuteAction
) : Flow<List<Pair<List<Long>, Throwable?>>> {
    override suspend fun collect(collector: FlowCollector<List<Pair<List<Long>, Throwable?>>>) {
        upstream.collect(BunchLikeCollector(collector, action))
    }

    class BunchLikeCollector(
        private val downstream: FlowCollector<List<Pair<List<Long>, Throwable?>>>,
        private val action: OfflineExecuteAction
    ) : FlowCollector<Flow<Triple<Long, Any?, Boolean>>> {
        override suspend fun emit(value: Flow<Triple<Long, Any?, Boolean>>) {
            // toList suspends until the inner flow completes, so a batch is processed only after
            // all of its items have arrived.
            val list = value.toList()
            // For example, triples (1,a,true), (2,b,false), (3,c,true) group into
            // true→[(1,a),(3,c)] and false→[(2,b)], with keys kept in first-seen order.
            val groups = list.groupBy({ it.third }, { it.first to it.second })
            val result = groups.map { (isLike, items) ->
                val ids = items.map { it.first }
                val error = try {
                    val request = action.bunchLikeStore.buildBunchRequest(items, isLike)
                    request.execute()
                    null
                } catch (t: Throwable) {
                    getLogger().error(
                        "OfflineExecuteAction",
                        "executeBunchLikeReq: ${action.type} failed",
                        t
                    )
                    t
                }
                ids to error
            }
            downstream.emit(result)
        }
    }
}
