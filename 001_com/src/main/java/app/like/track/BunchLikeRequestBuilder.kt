package app.like.track

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Turns one chunk of local ids into the flow of their like items (localId, local data, like flag).
 * Rows that are gone, have no remote id yet or hold no local like are left out, as a single send
 * would skip them.
 */
class BunchLikeRequestBuilder(private val action: OfflineExecuteAction) :
    (List<Long>) -> Flow<Triple<Long, Any?, Boolean>> {

    override fun invoke(localIds: List<Long>): Flow<Triple<Long, Any?, Boolean>> = flow {
        for (localId in localIds) {
            val data = action.findByLocalId(localId) ?: continue
            if (action.getRemoteId(data) == null) continue
            val like = action.bunchLikeStore.queryLikeState(data) ?: continue
            emit(Triple(localId, data, like))
        }
    }
}
