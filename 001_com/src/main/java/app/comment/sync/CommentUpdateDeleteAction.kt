/*
 * Deletes a comment by calling the server's delete endpoint on the session dispatcher and mapping
 * failures by error code to DELETED or FAILED. After a successful call it refreshes the comment's
 * review and related data. Locally it writes the comment's send state and status inside database
 * transactions and then asks the offline work manager to send. The delete event for the comment is
 * followed by separate "related" events for its track, replied review and replied comment, so
 * views holding those models refresh too.
 */
package app.comment.sync

import com.tencent.weread.ds.hear.comment.CommentTO
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import app.appScope
import app.errorCodeOf
import app.getCurrentSession
import app.logger
import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.jsonmodel.AppJson
import app.hear.jsontype.CommentJsonType
import app.hear.jsontype.ReviewJsonType
import app.hear.jsontype.TrackInfoExtraJsonType
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import app.collections.ModelEvent
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.review.ReviewService
import app.hear.store.Comment
import app.hear.store.LocalComment
import app.sync.update.SendStatus
import kotlin.coroutines.coroutineContext

class CommentUpdateDeleteAction(id: Long) : CommentUpdateAction(id, "commentDelete") {
    /**
     * Only the local id, formatted as a string, identifies the deleted comment; localData and
     * relatedId are not used here.
     */
    override fun buildEvent(id: Long, localData: LocalComment, relatedId: String?): ModelUpdateEvent {
        return ModelUpdateEvent(
            type = CommentJsonType,
            action = WizardAction.delete,
            localId = ModelEvent("$id")
        )
    }

    /**
     * The Boolean comes straight from applyCommentUpdate, run inside one transaction so its reads
     * and writes commit together.
     */
    override suspend fun updateLocalDeleted(id: Long): Boolean {
        val hearDb = requireHearDatabase(coroutineContext)
        return hearDb.transactionWithResult {
            CommentTransactions.applyCommentUpdate(hearDb, id, 3, 6)
        }
    }

    override suspend fun clearLocal(id: Long) {
        // 无需处理
    }

    override suspend fun applyLocalChange(rawLocalData: LocalComment) {
        CommentTransactions.updateCommentStatus(rawLocalData.id, null)
    }

    /**
     * Differs from applyLocalChange only in passing status 3 instead of null.
     */
    override suspend fun handleMissingRemote(rawLocalData: LocalComment) {
        CommentTransactions.updateCommentStatus(rawLocalData.id, 3)
    }

    /**
     * The offline send request is issued only after the transaction that writes send state 3 has
     * returned.
     */
    override suspend fun markDeleted(id: Long) {
        val hearDb = requireHearDatabase(coroutineContext)
        hearDb.transaction(noEnclosing = false) {
            hearDb.localCommentQueries.updateSendStateById(3, id)
        }
        OfflineWorkManager.sendOfflineWorkRequest(false)
    }

    override suspend fun executeRemoteRequest(
        queries: HearDatabase, localId: Long,
        remoteId: String, summary: Comment
    ): SendStatus {
        // The parent comment id is sent along with the remote id; for a top-level comment it is
        // whatever the summary row holds.
        val parentId = summary.parent_comment_id
        val resp = try {
            withContext(getCurrentSession().dispatcher) {
                deleteCommentRemote(remoteId, parentId)
            }
        } catch (e: Throwable) {
            logger.e(TAG, "remoteExecuteAnswer: failed local=$localId remote=$remoteId parent=$parentId", e)
            // Only two codes turn a thrown error into DELETED: -2035 returns at once, while -2031
            // first re-syncs the review through recoverLocal. Any other error gives FAILED and
            // skips the review sync below.
            return when (e.errorCodeOf()) {
                -2035 -> {
                    SendStatus.DELETED
                }

                -2031 -> {
                    recoverLocal(summary)
                    SendStatus.DELETED
                }

                // 其他错误视为失败
                else -> SendStatus.FAILED
            }
        }

        logger.i(TAG, "remoteExecuteAnswer: id=$localId, remote=$remoteId, resp=$resp")

        // A response that arrives but reports no success is FAILED as well, so the review sync
        // below runs only for successful deletes.
        if (!resp.success) {
            return SendStatus.FAILED
        }

        // The review sync runs in appScope and is not awaited, so a failure there is only logged
        // and never changes the DELETED result.
        appScope.launch {
            try {
                ReviewService.sync(summary.review_id)
            } catch (e: Throwable) {
                logger.w(TAG, "remoteExecuteAnswer: sync review failed id=$localId, remote=$remoteId review=${summary.review_id}", e)
            }
        }

        // The review id for the related-data sync is parsed from the JSON content, not taken from
        // the summary's review_id column.
        val commentTO = AppJson.json.decodeFromString<CommentTO>(summary.content)
        ReviewService.syncRelatedDataIfNeed(commentTO.reviewId)
        return SendStatus.DELETED
    }

    /**
     * The base event goes out first; each non-null field then launches its own coroutine, so the
     * three related events have no fixed order among themselves.
     */
    override fun sendUpdateEvent(event: ModelUpdateEvent, localData: LocalComment) {
        super.sendUpdateEvent(event, localData)
        localData.trackId?.let { trackId ->
            appScope.launch {
                // The track id serves as both localId and remoteId of the track event.
                val trackEvent = ModelEvent(trackId)
                ReactNativeEventBridge.sendEvent(
                    ModelUpdateEvent,
                    ModelUpdateEvent(
                        type = TrackInfoExtraJsonType,
                        action = WizardAction.related,
                        localId = trackEvent,
                        remoteId = trackEvent
                    )
                )
            }
        }
        localData.replyReview?.let { replyReview ->
            appScope.launch {
                ReactNativeEventBridge.sendEvent(
                    ModelUpdateEvent,
                    ModelUpdateEvent(
                        type = ReviewJsonType,
                        action = WizardAction.related,
                        localId = ModelEvent(replyReview.toString()),
                    )
                )
            }
        }
        localData.replyComment?.let { replyComment ->
            appScope.launch {
                ReactNativeEventBridge.sendEvent(
                    ModelUpdateEvent,
                    ModelUpdateEvent(
                        type = CommentJsonType,
                        action = WizardAction.related,
                        localId = ModelEvent(replyComment.toString()),
                    )
                )
            }
        }
    }

    /** The server already lost the comment: its review is synced again so the local copy follows the server. */
    private suspend fun recoverLocal(comment: Comment) {
        ReviewService.syncRelatedDataIfNeed(comment.review_id)
    }

    companion object {
        /**
         * Prefix for every log line written by this action.
         */
        const val TAG = "CommentUpdateDeleteAction"
    }
}
