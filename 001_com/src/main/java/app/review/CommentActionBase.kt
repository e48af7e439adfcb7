package app.review

import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.hear.store.LocalReview
import app.sync.update.UpdateAction

/**
 * An update of one local review: reads and moves the review row's send state, the way
 * CommentUpdateAction does for comments.
 */
abstract class CommentActionBase(localId: Long, traceId: String) : UpdateAction<LocalReview>(localId, traceId) {

    final override suspend fun loadLocalData(localId: Long): LocalReview? =
        requireHearDatabase().localReviewQueries.selectById(localId).executeAsOneOrNull()

    override fun getRemoteId(localData: LocalReview): String? = localData.reviewId

    override fun getLocalState(localData: LocalReview): Int = localData.sendState

    override fun shouldMarkDeleted(localData: LocalReview): Boolean = localData.isDel

    // The remote review rows keep no deleted flag, so only the send answer reports a deletion.
    override suspend fun isRemoteDeleted(remoteId: String): Boolean = false

    final override fun queryState(db: HearDatabase, localId: Long): Int =
        db.localReviewQueries.selectSendState(localId).executeAsOne()

    final override fun updateLocalState(db: HearDatabase, localId: Long, fromState: Int, toState: Int): Boolean =
        ReviewStore.updateState(db, localId, fromState, toState)
}
