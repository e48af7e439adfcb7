/*
 * Deletes a review on the server and keeps local data and React Native listeners in step, through
 * the hooks that CommentActionBase declares. requestRemote sends the delete on the session
 * dispatcher, turns the reply or the thrown error into a SendStatus, and may sync related data.
 * The other hooks do the local work: they update the review state, clear pending sync markers and
 * bump a notification error count before asking for offline work. sendUpdateEvent adds a second
 * event for the review's track.
 */
package app.review

import app.collections.ModelEvent
import app.db.adapter.requireHearDatabase
import app.errorCodeOf
import app.getAppScope
import app.getCurrentSession
import app.getLogger
import app.hear.jsontype.ReviewJsonType
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.store.LocalReview
import app.reactnative.wizard.WizardAction
import app.sync.update.SendStatus
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import app.reactnative.wizard.sendEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.remote.BooleanResponse
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReviewUpdateDeleteAction(localId: Long) : CommentActionBase(
    localId = localId, traceId = "reviewDelete"
) {
    override fun buildEvent(localId: Long, localData: LocalReview, relatedId: String?): ModelUpdateEvent {
        return ModelUpdateEvent(
            type = ReviewJsonType,
            action = WizardAction.delete,
            localId = ModelEvent(localId.toString()),
        )
    }

    override suspend fun requestRemote(localId: Long, remoteId: String): SendStatus {
        // The try yields a pair of success flag and error code. A thrown error becomes false plus
        // its error code, or 0 when errorCodeOf finds none, so the status choice below always has
        // both values.
        val (resp, errCode) = try {
            val response: BooleanResponse = withContext(getCurrentSession().dispatcher) {
                DeleteReviewCoroutine(remoteId).send()
            }
            response.success to 0
        } catch (e: Throwable) {
            getLogger()
                .error(TAG, "sendDeleteReqAndUpdateDb: failed local=$localId remote=$remoteId", e)
            false to (e.errorCodeOf() ?: 0)
        }
        getLogger().debug(
            TAG,
            "executeRemoteRequestAndUpdateDb: id=$localId, remote=$remoteId, resp=$resp, code=$errCode"
        )
        // For example, resp true, or resp false with code -2031, runs the related-data sync and
        // reports DELETED. Code -2904 reports DELETED without the sync. Anything else, such as
        // false with code 0, is FAILED.
        val status = if (resp || errCode == -2031) {
            ReviewService.syncRelatedDataIfNeed(remoteId)
            SendStatus.DELETED
        } else if (errCode == -2904) {
            SendStatus.DELETED
        } else {
            SendStatus.FAILED
        }
        return status
    }

    override suspend fun updateLocalDeleted(localId: Long): Boolean {
        val hearDb = requireHearDatabase()
        // The Boolean from ReviewStore.updateState inside the transaction is what the caller gets
        // back.
        return hearDb.transactionWithResult(false) {
            ReviewStore.updateState(hearDb, localId, 3, 6)
        }
    }

    override fun sendUpdateEvent(event: ModelUpdateEvent, localData: LocalReview) {
        // The base event goes out first. A second event marks the review's track as related only
        // when trackId is non-null, and it is launched on the app scope, so this method returns
        // without waiting for it.
        super.sendUpdateEvent(event, localData)
        val trackId = localData.trackId
        if (trackId != null) {
            // Notify RN that the related track data changed as well
            getAppScope().launch {
                val detail = ModelEvent(trackId)
                ModelUpdateEvent(
                    type = TrackInfoExtraJsonType,
                    action = WizardAction.related,
                    localId = detail,
                    remoteId = detail,
                ).sendEvent()
            }
        }
    }

    override suspend fun applyLocalChange(localData: LocalReview) {
        // The second argument is null here, while handleMissingRemote passes 3 for the same review
        // id.
        ReviewStore.clearPendingSync(localData.id, null)
    }

    override suspend fun clearLocal(localId: Long) {

    }

    override suspend fun markDeleted(localId: Long) {
        val hearDb = requireHearDatabase()
        // The error count changes inside a transaction, and offline work is requested only after
        // that block finishes.
        hearDb.transaction(false) {
            hearDb.notificationService.updateErrorCount(2, localId)
        }
        OfflineWorkManager.sendOfflineWorkRequest(false)
    }

    override suspend fun handleMissingRemote(localData: LocalReview) {
        ReviewStore.clearPendingSync(localData.id, 3)
    }

    private companion object {
        const val TAG = "ReviewUpdateDeleteAction"
    }

}
