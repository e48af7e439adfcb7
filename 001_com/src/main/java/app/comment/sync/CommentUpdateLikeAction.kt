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
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.SendEventCoroutine
import app.reactnative.wizard.WizardAction
import app.sync.update.SendStatus
import app.view.toLikeCount
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.review.LikeResp
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * Sends one like or unlike for a comment, keeping the local state in step.
 */
class CommentUpdateLikeAction(localId: Long, val liked: Boolean) :
    CommentUpdateAction(localId, "commentLike") {

    override fun buildEvent(localId: Long, localData: LocalComment, remoteId: String): ModelUpdateEvent {
        return ModelUpdateEvent(
            type = CommentJsonType,
            action = WizardAction.like,
            localId = ModelEvent(localId.toString()),
        )
    }

    /**
     * The like state is written locally before any send, so the UI reflects it while offline.
     */
    override suspend fun updateLocalDataWhileNotSend(localData: LocalComment) {
        saveLikeState(localData.id)
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        // Null replyReview or replyComment skips that mark; both marks commit together.
        db.transaction {
            localData.replyReview?.let {
                db.getNotificationService().markRemind(2, it.toLong())
            }
            localData.replyComment?.let {
                db.getNotificationService().markRemind(3, it.toLong())
            }
        }

        OfflineWorkManager.sendOfflineWorkRequest(false)
    }

    /**
     * Reports success without touching storage; the like state is kept by markDeleted and
     * clearLocal instead.
     */
    override suspend fun updateLocalDeleted(localId: Long): Boolean {
        return true
    }

    override suspend fun onLocalDataChanged(localData: LocalComment) {
        saveLikeState(localData.id)
    }

    override suspend fun clearLocal(localId: Long) {
        saveLikeState(localId)
    }

    override suspend fun markDeleted(localId: Long) {
        saveLikeState(localId)
    }

    override suspend fun remoteExecuteAnswer(
        db: HearDatabase,
        localId: Long,
        remoteId: String,
        localData: Comment
    ): SendStatus {
        val parentId = localData.parentCommentId
        val likeResp: LikeResp = try {
            withContext(
                getCurrentSession().context(),
                CommentLikeCoroutine(remoteId, parentId, liked)
            )
        } catch (t: Throwable) {
            getLogger2().error(
                TAG,
                "remoteExecuteAnswer: failed local=$localId remote=$remoteId parent=$parentId like=$liked",
                t
            )
            // Both codes below end with DELETED, but only ERROR_SERVER_DELETED removes the local
            // row; any other error gives FAILED.
            return when (t.errorCodeOf()) {
                ERROR_LIKED_BEEN_DELETED -> {
                    val event = ModelUpdateEvent(
                        type = CommentJsonType,
                        action = WizardAction.delete,
                        localId = ModelEvent(localId.toString())
                    )
                    // A failure to launch the UI event is only logged, so the DELETED status is
                    // still returned.
                    try {
                        ReactNativeService.scope.launch(block = SendEventCoroutine(event, "NativeModelUpdate", null))
                    } catch (e: Throwable) {
                        getLogger2().error(
                            "ReactNativeEventBridge",
                            "sendEvent: failed ${ModelUpdateEvent.Companion} $event",
                            e
                        )
                    }
                    SendStatus.DELETED
                }

                ERROR_SERVER_DELETED -> {
                    // Local data is deleted before the UI is told, so the delete event never
                    // points at a row that still exists.
                    deleteLocalData(localData)
                    val event = ModelUpdateEvent(
                        type = CommentJsonType,
                        action = WizardAction.delete,
                        localId = ModelEvent(localId.toString())
                    )
                    try {
                        ReactNativeService.scope.launch(block = SendEventCoroutine(event, "NativeModelUpdate", null))
                    } catch (e: Throwable) {
                        getLogger2().error(
                            "ReactNativeEventBridge",
                            "sendEvent: failed ${ModelUpdateEvent.Companion} $event",
                            e
                        )
                    }
                    SendStatus.DELETED
                }

                else -> SendStatus.FAILED
            }
        }

        getLogger2().info(
            TAG,
            "remoteExecuteAnswer: id=$localId, remote=$remoteId, like=$liked, resp=$likeResp"
        )

        // Only a new like passes the server count through toLikeCount; an unlike stores likeCount
        // as returned.
        val likeCount = if (liked) likeResp.likeCount.toLikeCount() else likeResp.likeCount
        // Flag and count are written in one transaction so the remote row and the user's liked
        // state never diverge.
        db.transaction {
            db.getNetworkService().updateLikeByRemoteId(liked, likeCount, remoteId)
            db.getUserService().updateLiked(null, localId, liked)
        }
        return SendStatus.SUCCESS
    }

    /**
     * Always writes this action's liked value, whatever is stored for localId.
     */
    private suspend fun saveLikeState(localId: Long) {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        db.transaction {
            db.getUserService().setLiked(liked, localId)
        }
    }

    private companion object {
        const val TAG = "CommentUpdateLikeAction"

        // Server error codes that make the like request obsolete
        const val ERROR_LIKED_BEEN_DELETED = -2035
        const val ERROR_SERVER_DELETED = -2031
    }
}
