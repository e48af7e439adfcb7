package app.comment.sync

import app.collections.ModelEvent
import app.db.adapter.HearDatabase
import app.db.adapter.HearDbUtils
import app.hear.jsontype.ReviewJsonType
import app.hear.store.Comment
import app.hear.store.LocalComment
import app.logger
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.SendEventCoroutine
import app.reactnative.wizard.WizardAction
import app.review.FindLocalIdTransaction
import app.review.pendingDeletes
import app.sync.update.SendStatus
import app.sync.update.UpdateAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.launch

abstract class CommentUpdateAction(
    localId: Long,
    remoteId: String?,
) : UpdateAction<LocalComment>(
    localId = localId,
    remoteId = remoteId,
) {
    /**
     * Returns null when no comment row has this local id.
     */
    final override suspend fun loadLocalData(localId: Long): LocalComment? {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        return db.commentQueries.byLocalId(localId).executeAsOneOrNull()
    }

    /**
     * The comment's send state serves as its local version.
     */
    override fun getLocalVersion(data: LocalComment): Int {
        return data.sendState
    }

    override fun getRemoteId(data: LocalComment): String? {
        return data.commentId
    }

    override fun isLocalDeleted(data: LocalComment): Boolean {
        // A null deleted flag counts as not deleted.
        return data.localIsDel ?: false
    }

    final override suspend fun isRemoteDeleted(remoteId: String?): Boolean {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)
        // A missing row and a null result both count as not deleted, so only an explicit flag
        // marks a remote deletion.
        return (db.remoteQueries.isDeleted(
            reviewId = remoteId
        ).executeAsOneOrNull() as Boolean?) ?: false
    }

    final override fun queryState(db: HearDatabase, localId: Long): Int {
        // executeAsOne throws when no row matches localId. The stored value is narrowed to Int.
        return db.commentQueries.versionOf(
            localId = localId
        ).executeAsOne().toInt()
    }

    final override fun setLocalState(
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

        val data = db.remoteQueries.selectByCommentId(
            commentId = remoteId
        ).executeAsOneOrNull() as Comment?

        if (data == null) {
            // When there is no matching remote row, the failure is logged and FAILED is returned
            // without calling executeRemoteRequest.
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

    abstract suspend fun executeRemoteRequest(
        db: HearDatabase,
        localId: Long,
        remoteId: String,
        data: Comment,
    ): SendStatus

    suspend fun setReviewDeletedByResp(data: Comment) {
        val db = HearDbUtils.requireHearDatabase(coroutineContext)

        // Resolves the local review for the response's reviewId. With noEnclosing = false, this
        // lookup may join a transaction that is already open.
        val localId = db.let {
            it.transactionWithResult(
                noEnclosing = false,
                bodyWithReturn = FindLocalIdTransaction(
                    db = db,
                    remoteId = data.reviewId
                )
            ) as Long?
        }

        // Only a review known locally triggers the pending-delete signal and the React Native
        // delete event.
        if (localId != null) {
            pendingDeletes.publish(
                value = null
            )

            val model = ModelUpdateEvent(
                type = ReviewJsonType,
                action = WizardAction.delete,
                localId = ModelEvent(
                    value = localId.toString()
                )
            )

            // The event runs on the React Native scope, so this method does not wait for it.
            // Errors thrown while launching are logged and not rethrown.
            try {
                ReactNativeService.scope.launch {
                    SendEventCoroutine(
                        bridge = model,
                        name = "NativeModelUpdate"
                    ).run()
                }
            } catch (e: Throwable) {
                logger.error(
                    tag = "ReactNativeEventBridge",
                    cause = e
                ) { "sendEvent: failed $ModelUpdateEvent $model" }
            }
        }
    }
}
