/*
 * Adapts the generic UpdateAction sync flow to locally stored comments. Local state, remote id and
 * the delete flag are read from a LocalComment row, and state changes go through
 * CommentTransactions.applyCommentUpdate. The remote comment row is looked up before control
 * passes to a subclass's executeRemoteRequest. Each suspend method takes the database from the
 * coroutine context, so callers must run inside a context that carries it. setReviewDeletedByResp
 * is a subclass helper that reports a review deletion to React Native.
 */
package app.comment.sync

import app.collections.ModelEvent
import app.db.adapter.HearDatabase
import app.db.adapter.HearDbUtils
import app.hear.jsontype.ReviewJsonType
import app.hear.store.Comment
import app.hear.store.LocalComment
import app.logger
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.review.pendingDeletes
import app.sync.update.SendStatus
import app.sync.update.UpdateAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlin.coroutines.coroutineContext

abstract class CommentUpdateAction(
    localId: Long,
    label: String,
) : UpdateAction<LocalComment>(
    localId = localId,
    label = label,
) {
    final override suspend fun loadLocalData(localId: Long): LocalComment? {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        return db.localCommentQueries.selectById(localId).executeAsOneOrNull()
    }

    override fun getLocalState(data: LocalComment): Int {
        return data.sendState
    }

    override fun getRemoteId(data: LocalComment): String? {
        return data.commentId
    }

    override fun shouldMarkDeleted(data: LocalComment): Boolean {
        // A null localIsDel counts as not deleted.
        return data.localIsDel ?: false
    }

    final override suspend fun isRemoteDeleted(remoteId: String): Boolean {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        // Both a missing comment row and a null flag read as false, so an unknown remote id is
        // treated as not deleted.
        return db.commentQueries.selectCommentDel(
            comment_id = remoteId
        ).executeAsOneOrNull() ?: false
    }

    final override fun queryState(db: HearDatabase, localId: Long): Int {
        // executeAsOne throws when no row matches, so localId must refer to an existing local
        // comment.
        return db.localCommentQueries.selectSendState(
            id = localId
        ).executeAsOne()
    }

    final override fun updateLocalState(
        db: HearDatabase,
        localId: Long,
        oldState: Int,
        newState: Int,
    ): Boolean {
        return CommentTransactions.applyCommentUpdate(
            db = db,
            localId = localId,
            oldState = oldState,
            newState = newState
        )
    }

    final override suspend fun requestRemote(localId: Long, remoteId: String): SendStatus {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)

        val data = db.commentQueries.selectComment(
            comment_id = remoteId
        ).executeAsOneOrNull()

        // If the remote comment row is not found locally, the subclass request is skipped and
        // FAILED is returned after both ids are logged.
        if (data == null) {
            logger.warn(
                tag = "CommentUpdateAction",
                message = "executeRemoteRequestAndUpdateDb: select no comment local=$localId remote=$remoteId"
            )
            return SendStatus.FAILED
        }

        return executeRemoteRequest(
            db = db,
            localId = localId,
            remoteId = remoteId,
            data = data
        )
    }

    /**
     * Implemented by subclasses to perform the actual remote call with the comment row that
     * requestRemote loaded, returning its outcome.
     */
    abstract suspend fun executeRemoteRequest(
        db: HearDatabase,
        localId: Long,
        remoteId: String,
        data: Comment,
    ): SendStatus

    suspend fun setReviewDeletedByResp(data: Comment) {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)

        // The value read here becomes the event's localId. A null result means no local review
        // matched, and then nothing is published or sent.
        val localId = db.transactionWithResult(noEnclosing = false) {
            db.localReviewQueries.selectCountByReviewId(data.review_id).executeAsOneOrNull()
        }

        if (localId != null) {
            // pendingDeletes is published before the React Native event is sent.
            pendingDeletes.publish(
                value = null
            )

            val model = ModelUpdateEvent(
                type = ReviewJsonType,
                action = WizardAction.delete,
                localId = ModelEvent(
                    element = localId.toString()
                )
            )

            ReactNativeEventBridge.sendEvent(ModelUpdateEvent, model)
        }
    }
}
