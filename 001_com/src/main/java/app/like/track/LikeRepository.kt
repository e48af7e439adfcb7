package app.like.track

import app.hear.store.LocalReview
import app.hear.store.Review
import app.sync.update.SuspendTask
import app.sync.update.UpdateAction

/**
 * The like side of an offline action: reads the local like flag of L, checks the remote record R,
 * records the like state and builds the requests that send it.
 */
@Suppress("UNCHECKED_CAST")
interface LikeRepository<L : Any, R> : BunchLikeStore {

    /** Whether the remote record is liked. */
    fun isResultOk(result: R): Boolean

    /** The local like flag; null when no like was made locally. */
    fun getLikeFlag(localData: L): Boolean?

    override suspend fun updateLikeState(localId: Long, like: Boolean)

    fun createLikeTask(localId: Long, like: Boolean, localData: L): UpdateAction<L>

    override fun buildBunchRequest(localDataList: List<Pair<Long, Any?>>, like: Boolean): SuspendTask<*>

    /** Whether likes of this type are sent in bunches. */
    override fun isReady(): Boolean

    override fun hasRemoteId(remoteData: Any?): Boolean = isResultOk(remoteData as R)

    override fun queryLikeState(localData: Any?): Boolean? = getLikeFlag(localData as L)

    override fun buildRequest(localId: Long, isLike: Boolean, localData: Any?): UpdateAction<*> =
        createLikeTask(localId, isLike, localData as L)

    companion object {
        /** The one repository the login scope hands out: the reviews' like store. */
        val instance: LikeRepository<LocalReview, Review> get() = ReviewDataSource
    }
}
