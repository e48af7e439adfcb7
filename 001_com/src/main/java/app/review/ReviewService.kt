/*
 * Sends, resends and syncs reviews for the signed-in account, keeping the local review store, the
 * server and the React Native layer in step. A new review is first stored as a local row, then its
 * images are moved beside that row, then sendReview uploads images, posts the request and saves
 * the server copy. Each step emits a SendStateChangeEvent to React Native, and any failure goes
 * through handleSendingError before it is rethrown. Sync fetches a review by its server id and
 * upserts it locally. Track and album follow-up syncs run detached on the platform scope.
 */
package app.review

import app.datasource.requireUserId
import app.datasource.DataSourceContext
import app.requireLoginSession
import app.album.AlbumService
import app.album.AlbumDomainService
import app.track.TrackDomainService
import app.reactnative.wizard.WizardAction
import app.reactnative.wizard.ReactNativeEventBridge
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.comment.ContentReplyVO
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.review.ReviewCommentsContent
import com.tencent.weread.ds.hear.review.ReviewContentVO
import com.tencent.weread.ds.hear.review.ReviewExtraData
import com.tencent.weread.ds.hear.review.ReviewLikesContent
import com.tencent.weread.ds.hear.review.ReviewSendReq
import com.tencent.weread.ds.hear.review.ReviewTO
import com.tencent.weread.ds.hear.review.ReviewVO
import com.tencent.weread.ds.hear.review.TrackPosInfo
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import com.tencent.weread.ds.hear.user.UserTO
import app.collections.ModelEvent
import app.sync.update.ContentWithImagesSendTask
import content.relocateImages
import content.ImageStores
import app.hear.store.LocalReview
import app.events.withSendState
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import app.datasource2.UriRef
import app.hear.jsontype.trackInfoType
import app.hear.jsontype.ReviewJsonType
import platform.Platform
import app.jsonmodel.AppJson
import app.db.adapter.requireHearDatabase
import app.db.adapter.executeTxSuspend
import app.track.TrackService
import app.user.UserService
import util.LogExceptionHandler
import app.util.PlatformUtils
import kotlin.coroutines.coroutineContext

object ReviewService {
    /**
     * Falls back step by step to the locally typed content. If the local row is missing it returns
     * null. If the row has no reviewId, or no server row matches that id, or the server JSON has
     * no content, it returns reviewContent. For example, a row with reviewId "r1" but no saved
     * server row yields the local text.
     */
    suspend fun loadContent(localId: Long): ContentTextWithImages? {
        val ds = requireHearDatabase(coroutineContext)
        val local = ds.localReviewQueries.selectById(localId).executeAsOneOrNull() ?: return null
        val id = local.reviewId ?: return local.reviewContent
        val row = ds.reviewQueries.selectByReviewId(id).executeAsOneOrNull() ?: return local.reviewContent
        val content = AppJson.json.decodeFromString<ReviewTO>(row.content).review.content
        return content ?: local.reviewContent
    }

    /**
     * The user is looked up locally. If that fails, a UserTO built from the vid alone is used. The
     * content may be null when loadContent finds nothing.
     */
    suspend fun getReviewForReply(localId: Long, userVid: Long): ContentReplyVO {
        val content = loadContent(localId)
        return ContentReplyVO(
            localId,
            UserService.select(userVid) ?: UserTO(userVid),
            content
        )
    }

    suspend fun handleSendingError(
        e: Throwable,
        contentId: Long,
        state: SendStateChangeEvent,
        isCheering: Boolean,
    ) {
        Platform.logger().error("ReviewService", "handleSendingError: send failed $contentId $state", e)
        // markFailed's boolean decides the branch. The false branch is logged as the review having
        // already been deleted.
        val success = ReviewStore.markFailed(REVIEW_ERROR_REASON, contentId, isCheering)
        if (success) {
            // The caller's state event is forwarded unchanged. Only the cheering path, which is
            // send(), also requests offline work.
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, state)
            if (isCheering) {
                OfflineWorkManager.sendOfflineWorkRequest(false)
            }
        } else {
            Platform.logger().warn("ReviewService", "handleSendingError: is delete yet $contentId")
            // Tells React Native to drop the review model, keyed by the local id as a string.
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(ReviewJsonType, WizardAction.delete, ModelEvent(contentId.toString()))
            )
        }
    }

    private const val REVIEW_ERROR_REASON = 3

    /**
     * Returns the row unchanged when it is deleted, is in send state 6, or already has a server
     * reviewId. Returns null when there is no content to send. Otherwise it returns a copy
     * carrying the new reviewId and the post-upload content.
     */
    internal suspend fun resendIfNeed(local: LocalReview): LocalReview? {
        val contentId = local.id
        if (local.isDel || local.sendState == 6) {
            Platform.logger().warn("ReviewService", "resendIfNeed: no such review or delete $contentId $local")
            return local //no need to resend
        }

        if (local.reviewId != null) {
            return local //sent already
        }

        val text = local.reviewContent
        if (text == null) {
            //resending without any content cannot be restored
            Platform.logger().warn("ReviewService", "resendIfNeed: null content $contentId")
            return null
        }

        val dir = ContentWithImagesSendTask(text)

        var updated = false
        // updateState runs in its own transaction before any event or network call. If it returns
        // false, the resend aborts with error 10007 and nothing is sent.
        requireHearDatabase(coroutineContext).executeTxSuspend {
            updated = ReviewStore.updateState(this, contentId, 3, 2)
        }
        if (!updated) {
            throw DataSourceException(10007, "update sending state failed")
        }

        val targetId = local.clubId
        val album = local.extraData
        val stateChange = SendStateChangeEvent(
            ReviewJsonType,
            3,
            contentId,
            clubId = targetId,
            albumId = album?.albumInfo?.albumId,
            trackId = album?.trackInfo?.trackId,
            reviewType = local.type
        )

        try {
            // A row with no stored type is resent as type 1.
            val reviewId = sendReview(contentId, targetId, local.type ?: 1, dir, local.extraData, stateChange)
            return LocalReview(
                local.id,
                local.isDel,
                local.type,
                local.createTime,
                0,
                local.localIsLike,
                reviewId,
                local.clubId,
                dir.getContent(),
                local.extraData,
                local.localExtra,
                local.trackId
            )
        } catch (e: Throwable) {
            // Resend failures pass isCheering=false, so no offline work request is made. The error
            // is still rethrown to the caller.
            handleSendingError(e, contentId, stateChange, false)
            throw e
        }
    }

    //--------------------------------------------------
    //Send review
    suspend fun send(
        type: Int,
        content: String,
        images: List<UriRef>,
        targetId: String? = null,
        albumId: String? = null,
        trackId: String? = null,
        trackInfo: TrackPosInfo? = null,
        isRating: Boolean = false,
        cheerType: Int? = null,
        callback: (suspend (Long) -> Unit)? = null
    ) {
        // The editors call this from their own scopes: the review is sent in the signed-in account's session.
        if (coroutineContext[DataSourceContext] == null) return withContext(requireLoginSession().flow) {
            // Re-enters with identical arguments inside the login session's flow context. Stopping
            // the recursion depends on that context supplying a DataSourceContext.
            send(type, content, images, targetId, albumId, trackId, trackInfo, isRating, cheerType, callback)
        }
        Platform.logger().debug(
            "ReviewService",
            "send: type=$type $content ${images.joinToString { it.toString() }}, $targetId $albumId $trackId $trackInfo $cheerType"
        )

        val ds = requireHearDatabase(coroutineContext)

        // Unknown album or track ids throw error 10012 before any local row is inserted, so a bad
        // id leaves nothing behind.
        val ta = albumId?.let { AlbumDomainService.selectAlbumInfoTO(it) ?: throw DataSourceException(10012, "no such album with id $albumId") }
        val tt = trackId?.let { TrackDomainService.selectTrackInfo(it) ?: throw DataSourceException(10012, "no such track with id $trackId") }

        val album = ReviewExtraData(ta, tt, trackInfo, isRating)

        val contentData = ContentWithImagesSendTask.create(content, images, cheerType)

        //save to local
        val contentLocalId = ReviewStore.insertSending(type, targetId, album, trackId)

        //move the images next to the saved review
        val imageStore = ImageStores.get(ReviewJsonType)
        // The local id must exist before this step, because the image directory is derived from
        // it. That is why insertSending runs before the content is written.
        val localContent = contentData.relocateImages(imageStore.directory().forId(contentLocalId))
        ds.transaction {
            ds.localReviewQueries.updateReviewContent(localContent, contentLocalId)
        }
        Platform.logger().debug("ReviewService", "send: id=$contentLocalId c=$localContent")

        val stateChange = SendStateChangeEvent(
            ReviewJsonType,
            3,
            contentLocalId,
            clubId = targetId,
            albumId = albumId,
            trackId = trackId,
            reviewType = type
        )

        // The -1 state is announced before any upload or request, right after the local row
        // exists.
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, stateChange.withSendState(-1))

        // Only a trackId given by the caller triggers a related-model update for that track, with
        // the same id as both local and remote key.
        trackId?.let {
            val ids = ModelEvent(it)
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(trackInfoType, WizardAction.related, ids, remoteId = ids)
            )
        }

        // The callback is launched, not awaited. It receives the local id and may run concurrently
        // with the network send, or after the send has already failed.
        callback?.let { cb ->
            Platform.scope().launch { cb(contentLocalId) }
        }
        try {
            sendReview(contentLocalId, targetId, type, contentData, album, stateChange)
        } catch (e: Throwable) {
            // Failures from sendReview are marked failed with isCheering=true and then rethrown,
            // so the caller still sees the exception.
            handleSendingError(e, contentLocalId, stateChange, true)
            throw e
        }
    }

    suspend fun sendReview(
        contentLocalId: Long,
        targetId: String?,
        type: Int,
        contentData: ContentWithImagesSendTask,
        albumData: ReviewExtraData?,
        stateChange: SendStateChangeEvent
    ): String? {
        val ds = requireHearDatabase(coroutineContext)
        if (contentData.hasImages) {
            //upload image
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, stateChange.withSendState(1))

            // Upload happens before the request because ReviewSendReq takes
            // contentData.getContent(). The uploaded content is written to the local row at once,
            // so the row reflects the upload even if the request later fails.
            val uploaded = contentData.upload()
            Platform.logger().debug("ReviewService", "sendReview: update new content $uploaded")
            ds.transaction {
                ds.localReviewQueries.updateReviewContent(uploaded, contentLocalId)
            }
        }

        //handle request
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, stateChange.withSendState(2))

        val req = ReviewSendReq(
            type,
            contentData.getContent(),
            albumData?.albumInfo?.albumId,
            albumData?.trackInfo?.trackId,
            targetId,
            albumData?.trackPosInfo
        )
        // Only the network call is moved to the io dispatcher. The database writes and events stay
        // on the caller's context.
        val resp = withContext(Platform.dispatchers().io) { ReviewApi.send(req) }
        Platform.logger().debug("ReviewService", "sendReview: send ok, id=$contentLocalId, resp=$resp")

        // The server copy is built locally rather than read back. It is stamped with the current
        // time in seconds and the session user id, and its likes and comments are empty.
        val content = ReviewContentVO(
            type,
            PlatformUtils.currentTimeSeconds(),
            coroutineContext.requireUserId(),
            albumData?.albumInfo?.let { AppJson.json.encodeToJsonElement(it).jsonObject },
            albumData?.trackInfo?.let { AppJson.json.encodeToJsonElement(it).jsonObject },
            albumData?.trackPosInfo,
            contentData.getContent(),
            albumData?.isOwner ?: false
        )
        val vo = ReviewVO(content, ReviewLikesContent(), ReviewCommentsContent(), false)

        //the saved review may name a track whose info needs syncing
        val result = ReviewStore.saveSent(resp.reviewId, contentLocalId, AppJson.json.encodeToString(vo), resp.clubId)
        if (result != null) {
            Platform.logger().debug("ReviewService", "sendReview: try to sync track info $result, review=$contentLocalId")
            // Both follow-up syncs are detached and use LogExceptionHandler. A failing sync is
            // logged and does not undo or fail the completed send.
            Platform.scope().launch(LogExceptionHandler) { TrackService.syncTrack(result) }
        }

        //when it's a rating review, sync albums
        if (type == 7 && albumData != null) {
            val ratedAlbum = albumData.albumInfo
            if (ratedAlbum != null) {
                Platform.logger().debug(
                    "ReviewService",
                    "sendReview: try to sync album info ${ratedAlbum.albumId} for rating review, review=$contentLocalId"
                )
                // Here the album sync is called with true. syncRelatedDataIfNeed calls it with
                // false for the same review type.
                Platform.scope().launch(LogExceptionHandler) { AlbumService.syncAlbum(ratedAlbum.albumId, true) }
            }
        }

        //success, send state change
        val success = SendStateChangeEvent(
            ReviewJsonType,
            0,
            contentLocalId,
            clubId = resp.clubId ?: targetId,
            albumId = albumData?.albumInfo?.albumId,
            trackId = albumData?.trackInfo?.trackId,
            reviewType = type
        )
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, success)

        return resp.reviewId
    }

    //--------------------------------------------------
    //Sync server review
    suspend fun sync(uid: String) {
        Platform.logger().debug("ReviewService", "sync: $uid")

        // The fetched JSON is upserted as-is. A network failure propagates before any local change
        // or event.
        val result = withContext(Platform.dispatchers().io) { ReviewApi.get(uid) }
        Platform.logger().debug("ReviewService", "sync: resp= $result")

        //sync with local, send single event
        val localId = upsert(uid, result)
        // A single content event links the local row id with the server uid, so React Native can
        // map one to the other.
        ReactNativeEventBridge.sendEvent(
            ModelUpdateEvent,
            ModelUpdateEvent(
                ReviewJsonType,
                WizardAction.content,
                ModelEvent(localId.toString()),
                remoteId = ModelEvent(uid)
            )
        )
    }

    suspend fun syncRelatedDataIfNeed(reviewId: String) {
        // Returns quietly when no content row exists or the JSON decodes to null. Malformed JSON
        // makes decodeFromString throw.
        val json = requireHearDatabase(coroutineContext).reviewQueries.selectContentByReviewId(reviewId).executeAsOneOrNull() ?: return
        val review = AppJson.json.decodeFromString<ReviewTO?>(json) ?: return
        val c = review.review
        // A track sync is launched whenever trackInfo is present. The album sync below only runs
        // for type 7.
        c.trackInfo?.let { t ->
            Platform.scope().launch(LogExceptionHandler) { TrackService.syncTrack(t.trackId) }
        }
        if (c.reviewType == 7) {
            c.albumInfo?.let { t ->
                Platform.scope().launch(LogExceptionHandler) { AlbumService.syncAlbum(t.albumId, false) }
            }
        }
    }

    /**
     * Supplies the review image store so ReviewStore.upsert can handle images for the row. It
     * returns the local id that sync uses in its event.
     */
    internal suspend fun upsert(uid: String, json: JsonObject): Long {
        val imageStore = ImageStores.get(ReviewJsonType)
        return ReviewStore.upsert(imageStore, uid, json)
    }
}
