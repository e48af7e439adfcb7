/*
 * Sends a like or unlike of one track to the server as a queued send action, then applies the
 * result locally. requestRemote builds a TrackLikeReq and runs likeTrack on the session
 * dispatcher. On success it calls executeIfSuccess, which patches the track's extra record with
 * the returned total like count and this action's flag, then updates the send flag. getRelatedId
 * reads the album id from the stored track info, and buildEvent describes the change for
 * listeners.
 */
package app.track

import app.getCurrentSession
import app.getLogger2
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.jsontype.trackInfoType
import app.jsonmodel.AppJson
import app.jsonmodel.StringLocalId
import app.reactnative.wizard.WizardAction
import app.collections.ModelEvent
import app.sync.update.ActionPair
import app.sync.update.SendDomainService
import app.sync.update.SendStatus
import app.hear.store.SendState
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.TrackId
import com.tencent.weread.ds.hear.track.TrackInfoExtraLikePatch
import com.tencent.weread.ds.hear.track.TrackLikeReq
import com.tencent.weread.ds.hear.track.TrackLikeResp
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class TrackUpdateLikeAction(localId: Long,
                            private val like: Boolean,
                            private val likeTime: Long)
    : ActionPair(localId, "trackLike") {

    /**
     * Yields null when no track info is stored under the remote id.
     */
    override suspend fun getRelatedId(localData: SendState): String? {
        return trackInfoType.loadJson(localData.remoteId)
                ?.let { AppJson.json.decodeFromJsonElement<TrackId>(it) }?.albumId
    }

    override suspend fun requestRemote(localId: Long, remoteId: String): SendStatus {
        val tid = remoteId

        getLogger2().info(TAG, "executeRemoteRequestAndUpdateDb: local=$localId, remote=$tid, like=$like, ms=$likeTime")

        // Any throwable from building or sending the request is logged and turned into FAILED, and
        // the local record is left unchanged.
        val resp = try {
            val request = TrackLikeReq(tid, like, likeTime)

            withContext(getCurrentSession().dispatcher()) { likeTrack(request) }
        } catch (e: Throwable) {
            getLogger2().error(TAG, "executeRemoteRequestAndUpdateDb: failed," +
                    " local=$localId, remote=$tid, like=$like, ms=$likeTime", e)

            return SendStatus.FAILED
        }

        getLogger2().info(TAG, "likeTrack: resp=$resp")

        // SUCCESS is returned only after the local patch and the flag update finish; an exception
        // thrown there propagates instead.
        executeIfSuccess(localId, tid, resp)
        return SendStatus.SUCCESS
    }

    override fun buildEvent(localId: Long, localData: SendState, tag: String?): ModelUpdateEvent {
        // the same event serves as both scope and node
        val event = ModelEvent(localData.remoteId)

        // The tag argument becomes the event's album id.
        return ModelUpdateEvent(
                type = TrackInfoExtraJsonType,
                action = WizardAction.like,
                localId = event,
                albumId = tag,
                remoteId = event
        )
    }

    suspend fun executeIfSuccess(localId: Long,
                                 remoteId: String,
                                 resp: TrackLikeResp) {
        val localizer = TrackInfoExtraJsonType.createLocalizer()
        // The patch carries the server's total like count with this action's like flag, not a
        // locally computed count.
        val properties = AppJson.json.encodeToJsonElement(TrackInfoExtraLikePatch(resp.totalLikeCount, like)).jsonObject

        localizer.upsertLocal(StringLocalId(remoteId), properties)
        SendDomainService.updateFlag(localId, like)
    }

    companion object {
        private const val TAG = "TrackUpdateLikeAction"
    }
}
