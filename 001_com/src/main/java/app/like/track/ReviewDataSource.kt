/*
 * Connects local reviews to the shared offline-action machinery. The class supplies lookups by
 * local id and by remote review id, and its companion serves as both the OfflineStore and the
 * LikeRepository passed to OfflineExecuteAction. Like state is written to the local review row
 * inside a transaction. Bunched like requests are refused, and isReady reports false.
 */
package app.like.track

import app.db.adapter.requireChanged
import app.db.adapter.requireHearDatabase
import app.hear.store.LocalReview
import app.hear.store.Review
import app.review.ReviewService
import app.review.ReviewUpdateDeleteAction
import app.review.ReviewUpdateLikeAction
import app.sync.update.SuspendTask
import app.sync.update.UpdateAction
import com.tencent.weread.ds.error.DataSourceException
import kotlin.coroutines.coroutineContext

internal class ReviewDataSource :
    OfflineExecuteAction(
        "review",
        Companion,
        Companion,
    ) {
    override val type: Int = 2

    /**
     * The cast is unchecked, so any localData that is not a LocalReview throws ClassCastException.
     */
    override fun getRemoteId(localData: Any?): String? = (localData as LocalReview).reviewId

    override suspend fun findByLocalId(localId: Long): LocalReview? {
        val hearDb = requireHearDatabase(coroutineContext)
        // Returns null instead of throwing when no row has this local id.
        return hearDb.localReviewQueries.selectById(localId).executeAsOneOrNull()
    }

    override suspend fun fetchRemoteLike(remoteId: String): Review? {
        val hearDb = requireHearDatabase(coroutineContext)
        return hearDb.reviewQueries.selectByReviewId(remoteId).executeAsOneOrNull()
    }

    override fun needsOrderedBunch(): Boolean = false

    companion object : OfflineStore<LocalReview, Review>, LikeRepository<LocalReview, Review> {
        /**
         * A fetched remote review counts as a successful result only when it is marked as liked.
         */
        override fun isResultOk(result: Review): Boolean =
            result.isLike
        override fun observeLike(localId: Long): UpdateAction<LocalReview> =
            ReviewUpdateDeleteAction(localId)

        override fun createLikeTask(
            localId: Long,
            like: Boolean,
            localData: LocalReview,
        ): UpdateAction<LocalReview> =
            ReviewUpdateLikeAction(localId, like)

        override fun isReviewDeleted(localData: LocalReview): Boolean =
            localData.sendState == 6

        override suspend fun syncLocalData(localData: LocalReview) =
            ReviewService.resendIfNeed(localData)

        override fun getLikeFlag(localData: LocalReview): Boolean? =
            localData.localIsLike

        override suspend fun updateLikeState(
            localId: Long,
            like: Boolean,
        ) {
            val hearDb = requireHearDatabase(coroutineContext)
            // Because noEnclosing is false, this block may run inside a caller's transaction. The
            // update and the check on the reported change count then commit or roll back together.
            hearDb.transaction(noEnclosing = false) {
                hearDb.localReviewQueries.updateLiked(null, localId, like)
                requireChanged(hearDb.trackSketchQueries.changes())
            }
        }

        override fun isLikedLocal(localData: LocalReview): Boolean =
            localData.isDel

        /**
         * Always throws DataSourceException with code 10008, so reviews cannot be liked as a
         * bunch.
         */
        override fun buildBunchRequest(
            localDataList: List<Pair<Long, Any?>>,
            like: Boolean,
        ): SuspendTask<*> = throw DataSourceException(10008, "review not support bunch like")

        override fun isReady(): Boolean = false
    }
}
