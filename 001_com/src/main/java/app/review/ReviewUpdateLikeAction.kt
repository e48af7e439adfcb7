/*
 * Sends a like or unlike for a review to the server and mirrors the result into local playback and
 * search data. The like flag is fixed per instance and used both in the request and in every local
 * update. The local hooks all go through updateLocalDataBeforeSend, which writes the flag to
 * search data before any reply arrives. A request error either turns the review into a delete
 * event or reports failure.
 */
package app.review

import app.view.toLikeCount
import app.collections.ModelEvent
import app.db.adapter.requireHearDatabase
import app.errorCodeOf
import app.getCurrentSession
import app.getLogger
import app.hear.jsontype.ReviewJsonType
import app.hear.store.LocalReview
import app.reactnative.wizard.WizardAction
import app.sync.update.SendStatus
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import app.reactnative.wizard.sendEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.coroutines.withContext

class ReviewUpdateLikeAction(localId: Long, private val like: Boolean) : CommentActionBase(
    localId = localId, traceId = "reviewLike"
) {
    override fun buildEvent(localId: Long, localData: LocalReview, relatedId: String?): ModelUpdateEvent {
        return ModelUpdateEvent(
            type = ReviewJsonType,
            action = WizardAction.like,
            localId = ModelEvent(localId.toString())
        )
    }

    override suspend fun requestRemote(localId: Long, remoteId: String): SendStatus {
        val likeResp = try {
            withContext(getCurrentSession().dispatcher) {
                LikeReviewCoroutine(remoteId, like).send()
            }
        } catch (e: Throwable) {
            getLogger().error(
                TAG,
                "executeRemoteRequestAndUpdateDb: failed local=$localId remote=$remoteId" +
                    " like=$like",
                e
            )
            // On error code -2031 a delete event for this review goes to React Native and the
            // result is DELETED. Every other error returns FAILED without touching the database.
            return when (e.errorCodeOf()) {
                -2031 -> {
                    ModelUpdateEvent(
                        type = ReviewJsonType,
                        action = WizardAction.delete,
                        localId = ModelEvent(localId.toString())
                    ).sendEvent()
                    SendStatus.DELETED
                }

                else -> SendStatus.FAILED
            }
        }
        getLogger().debug(
            TAG,
            "executeRemoteRequestAndUpdateDb: id=$localId, remote=$remoteId, like=$like, resp=$likeResp"
        )
        // When liking, likesCount is passed through toLikeCount. When unliking, the raw count is
        // stored as is.
        val count = likeResp.likesCount.let {
            if (like) it.toLikeCount() else it
        }
        val hearDb = requireHearDatabase()
        // The playback and search updates share one transaction, so both take the new like state
        // together.
        hearDb.transaction(false) {
            hearDb.playbackService.updateLikeState(like, count, remoteId)
            hearDb.searchService.updateLiked(null, localId, like)
        }
        return SendStatus.SUCCESS
    }

    override suspend fun updateLocalDeleted(localId: Long): Boolean {
        // Reports true without any database change.
        return true
    }

    override suspend fun applyLocalChange(localData: LocalReview) {
        updateLocalDataBeforeSend(localData.id)
    }

    override suspend fun clearLocal(localId: Long) {
        updateLocalDataBeforeSend(localId)
    }

    override suspend fun markDeleted(localId: Long) {
        updateLocalDataBeforeSend(localId)
    }

    /**
     * Writes the instance's like flag to the local search data in a transaction. The transaction's
     * result is the single value from selectIdByType(2), which is logged as count.
     */
    suspend fun updateLocalDataBeforeSend(localId: Long) {
        val hearDb = requireHearDatabase()
        hearDb.transactionWithResult(false) {
            hearDb.searchService.updateLocalIsLike(like, localId)
            hearDb.notificationService.selectIdByType(2).executeAsOne()
        }.let {
            getLogger().info(TAG, "updateLocalDataBeforeSendReq: id=$localId count=$it")
        }
    }

    override suspend fun handleMissingRemote(localData: LocalReview) {
        // Reapplies the local like flag first, then requests offline work.
        updateLocalDataBeforeSend(localData.id)
        OfflineWorkManager.sendOfflineWorkRequest(false)
    }

    private companion object {
        const val TAG = "ReviewUpdateLikeAction"
    }

}
