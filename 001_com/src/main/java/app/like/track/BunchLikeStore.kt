package app.like.track

import app.sync.update.SuspendTask
import app.sync.update.UpdateAction

/**
 * The like side of an offline action: reads the local like flag, checks the remote record,
 * records the like state and builds the requests that send it, one by one or in bunches.
 */
interface BunchLikeStore {

    /** Whether likes of this type are sent in bunches. */
    fun isReady(): Boolean

    /** The local like flag; null when no like was made locally. */
    fun queryLikeState(localData: Any?): Boolean?

    suspend fun updateLikeState(id: Long, like: Boolean)

    /** Whether the remote record is liked. */
    fun hasRemoteId(remoteData: Any?): Boolean

    fun buildRequest(localId: Long, isLike: Boolean, localData: Any?): UpdateAction<*>

    fun buildBunchRequest(localDataList: List<Pair<Long, Any?>>, like: Boolean): SuspendTask<*>
}
