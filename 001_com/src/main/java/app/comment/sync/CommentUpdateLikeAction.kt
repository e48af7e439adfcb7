/*
 * Syncs a like or unlike of a comment with the server. The overridden hooks (applying a change,
 * clearing, marking deleted, a missing remote copy) write the requested `liked` flag to the local
 * comment row through saveLikeState. executeRemoteRequest sends the request on the session
 * dispatcher and copies the returned like count into both comment tables. Two server error codes
 * turn into DELETED and a delete event to React Native; any other failure yields FAILED.
 */
package app.comment.sync

import app.collections.ModelEvent
import app.db.adapter.HearDatabase
import app.db.adapter.HearDbUtils
import app.errorCodeOf
import app.getCurrentSession
import app.getLogger2
import app.hear.jsontype.CommentJsonType
import app.hear.store.Comment
import app.hear.store.LocalComment
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.sync.update.SendStatus
import app.view.toLikeCount
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.review.LikeResp
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

class CommentUpdateLikeAction(localId: Long, val liked: Boolean) :
    CommentUpdateAction(localId, "commentLike") {

    override fun buildEvent(localId: Long, localData: LocalComment, relatedId: String?): ModelUpdateEvent {
        return ModelUpdateEvent(
            type = CommentJsonType,
            action = WizardAction.like,
            localId = ModelEvent(localId.toString()),
        )
    }

    /**
     * With no remote copy, the like state is still saved; the reply target's error counter is then
     * bumped (code 2 for a review, 3 for a comment) in one transaction, and offline work is
     * requested afterwards.
     */
    override suspend fun handleMissingRemote(localData: LocalComment) {
        saveLikeState(localData.id)
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        db.transaction {
            localData.replyReview?.let {
                db.notificationService.updateErrorCount(2, it)
            }
            localData.replyComment?.let {
                db.notificationService.updateErrorCount(3, it)
            }
        }

        OfflineWorkManager.sendOfflineWorkRequest(false)
    }

    /**
     * Reports success without touching the database.
     */
    override suspend fun updateLocalDeleted(localId: Long): Boolean {
        return true
    }

    override suspend fun applyLocalChange(localData: LocalComment) {
        saveLikeState(localData.id)
    }

    override suspend fun clearLocal(localId: Long) {
        saveLikeState(localId)
    }

    override suspend fun markDeleted(localId: Long) {
        saveLikeState(localId)
    }

    override suspend fun executeRemoteRequest(
        db: HearDatabase,
        localId: Long,
        remoteId: String,
        localData: Comment
    ): SendStatus {
        val parentId = localData.parent_comment_id
        val likeResp: LikeResp = try {
            withContext(getCurrentSession().dispatcher) {
                likeCommentRemote(remoteId, parentId, liked)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            getLogger2().error(
                TAG,
                "remoteExecuteAnswer: failed local=$localId remote=$remoteId parent=$parentId like=$liked",
                t
            )
            return when (t.errorCodeOf()) {
                // The liked target is gone: only the UI is told to drop the comment, and local
                // rows are left as they are here.
                ERROR_LIKED_BEEN_DELETED -> {
                    val event = ModelUpdateEvent(
                        type = CommentJsonType,
                        action = WizardAction.delete,
                        localId = ModelEvent(localId.toString())
                    )
                    ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
                    SendStatus.DELETED
                }

                // Unlike the case above, the local copy is marked deleted before the UI event is
                // sent.
                ERROR_SERVER_DELETED -> {
                    deleteLocalData(localData)
                    val event = ModelUpdateEvent(
                        type = CommentJsonType,
                        action = WizardAction.delete,
                        localId = ModelEvent(localId.toString())
                    )
                    ReactNativeEventBridge.sendEvent(ModelUpdateEvent, event)
                    SendStatus.DELETED
                }

                else -> SendStatus.FAILED
            }
        }

        getLogger2().info(
            TAG,
            "remoteExecuteAnswer: id=$localId, remote=$remoteId, like=$liked, resp=$likeResp"
        )

        // The conversion applies only when liking; an unlike stores the server's count unchanged.
        val likeCount = if (liked) likeResp.likesCount.toLikeCount() else likeResp.likesCount
        // The comment row keyed by remoteId and the local row keyed by localId change in one
        // transaction, so they can't end up disagreeing about the like state.
        db.transaction {
            db.commentQueries.updateLikeCount(liked, likeCount, remoteId)
            db.localCommentQueries.updateLiked(null, localId, liked)
        }
        return SendStatus.SUCCESS
    }

    /**
     * Each call opens its own transaction, so it also works from hooks that hold no database
     * handle.
     */
    private suspend fun saveLikeState(localId: Long) {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        db.transaction {
            db.localCommentQueries.updateLocalIsLike(liked, localId)
        }
    }

    /** Marks the local copy of a comment the server no longer has as deleted. */
    private suspend fun deleteLocalData(comment: Comment) {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        // Looks up the local row by server comment id; if none exists, nothing is deleted.
        val localId = db.localCommentQueries.selectIdByCommentId(comment.comment_id).executeAsOneOrNull() ?: return
        CommentTransactions.deleteComment(localId)
    }

    private companion object {
        const val TAG = "CommentUpdateLikeAction"

        // Server error codes that make the like request obsolete
        const val ERROR_LIKED_BEEN_DELETED = -2035
        const val ERROR_SERVER_DELETED = -2031
    }
}
