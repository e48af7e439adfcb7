/*
 * Creates, sends and retries comments on reviews and on other comments, keeping a local row and
 * the React Native front end in step with each send. sendToReview and sendToComment resolve the
 * target from the local database, insert a local comment through CommentTransactions, attach a
 * content uuid, post a send-state event, and then either call sendComment or fail the new row at
 * once when the target has no remote id. sendComment uploads any images, sends the request on the
 * IO dispatcher, records the result with CommentTransactions.onCommentSent and syncs the linked
 * track; callers route any throw to handleSendingError, which marks the row failed or reports it
 * deleted. resendIfNeed walks a stored LocalComment's target chain again and reuses resendComment.
 * Every method reads its HearDatabase from the coroutine context, so callers must run inside one
 * that carries it.
 */
package app.comment.sync

import app.collections.ModelEvent
import app.comment.sync.CommentTransactions
import app.datasource.requireUserId
import app.datasource2.UriRef
import app.db.adapter.HearDatabase
import app.db.adapter.requireHearDatabase
import app.hear.jsontype.CommentJsonType
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.store.LocalComment
import app.hear.store.LocalReview
import app.jsonmodel.AppJson
import app.getDispatchers
import app.logger
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import app.events.withSendState
import app.sync.update.ContentWithImagesSendTask
import app.sync.update.UuidTokenService
import app.track.TrackService
import app.user.UserService
import app.util.PlatformUtils
import app.webview.WebHelper
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.comment.CommentExtraData
import com.tencent.weread.ds.hear.comment.CommentSendReq
import com.tencent.weread.ds.hear.comment.CommentTO
import com.tencent.weread.ds.hear.comment.CommentVO
import com.tencent.weread.ds.hear.comment.ContentReplyVO
import com.tencent.weread.ds.hear.comment.ContentTextWithImages
import com.tencent.weread.ds.hear.offline.OfflineWorkManager
import com.tencent.weread.ds.hear.review.ReviewTO
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.SendStateChangeEvent
import com.tencent.weread.ds.hear.user.UserTO
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject

object CommentService {

    /**
     * Fetches the current send tokens for comments and hands them, with the optional token and raw
     * event, to CommentTransactions.upsert, returning the local row id it produces.
     */
    internal suspend fun upsert(token: String?, event: JsonObject): Long {
        val tokens = UuidTokenService.getSendTokens(CommentJsonType)
        return CommentTransactions.upsert(token, event, tokens)
    }

    /**
     * Stamps the pending content with a uuid key derived from the first send token and the local
     * row id, so the stored content can be matched later; it needs getSendTokens to return at
     * least one token.
     */
    suspend fun updateContentUuid(db: HearDatabase, id: Long, newContent: ContentWithImagesSendTask) {
        val uuidMap = UuidTokenService.getSendTokens(CommentJsonType)
        val c = newContent.withUuid(uuidMap.first().buildKey(id))
        db.transaction {
            db.userService.updateCommentContent(c, id)
        }
        logger().info(TAG, "updateAndCreateContent: id=$id c=$c")
    }

    /**
     * Adds a comment to a local review, then sends it right away when the review already has a
     * remote id; otherwise the new comment is failed without touching the network.
     */
    suspend fun sendToReview(
        reviewId: Long,
        sendContent: String,
        privilege: Boolean,
        content: List<UriRef>
    ) {
        logger().info(TAG, "sendToReview: reviewId=$reviewId $sendContent ${content.joinToString { it.toString() }}")
        val db = requireHearDatabase(coroutineContext)
        val local = db.searchService.selectById(reviewId).executeAsOneOrNull()
            ?: throw DataSourceException(10007, "no such review in db $reviewId")
        val neededSendContent = ContentWithImagesSendTask.create(sendContent, content, null)
        val remoteReviewId = local.reviewId
        // A review with no remote reviewId can't take a reply yet, so the comment starts in state
        // 3, the value handleSendingError also writes on failure; a review with an id starts in
        // state 2.
        val sendState = if (remoteReviewId == null) 3 else 2
        val time = PlatformUtils.currentTimeSeconds()
        val ext = CommentExtraData(privilege)
        // Resolved before the insert so the new comment row carries the track id and the event
        // below can refresh that track's extra data.
        val trackId = getTrackIdFromReview(local)
        logger().info(TAG, "sendToReview: reviewId=$reviewId track=$trackId")
        val localCommentId = CommentTransactions.insertComment(null, reviewId, null, time, sendState, ext, trackId)
        updateContentUuid(db, localCommentId, neededSendContent)
        // notifySendStateChange posts an initial event with state -1; the copy kept here carries
        // state 3, so whatever reports a failure below already holds the failure state.
        val event = notifySendStateChange(localCommentId, reviewId, null, trackId).withSendState(3)
        if (remoteReviewId != null) {
            try {
                sendComment(localCommentId, remoteReviewId, neededSendContent, null, null, event, time, null, ext)
            } catch (e: Throwable) {
                // On a failed send the row is marked failed, offline work is requested
                // (processingOffline is true), and the error is still rethrown to the caller.
                handleSendingError(e, localCommentId, event, true)
                throw e
            }
            return
        }
        // 这个书评没发送成功, 直接让他失败
        logger().info(TAG, "sendToReview: this review $reviewId is not send yet, just failed")
        // The parent review row is also set to state 3 under an IO-dispatched transaction, so the
        // review and its new comment both show as unsent.
        withContext(getDispatchers().io()) {
            db.transaction {
                db.searchService.updateSendStateById(3, local.id)
            }
        }
        OfflineWorkManager.sendOfflineWorkRequest(false)
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event)
        // Reuses the normal failure path with a synthetic exception so the new comment row ends in
        // the same state as after a network error.
        handleSendingError(IllegalStateException("this review $reviewId is not send yet"), localCommentId, event, true)
    }

    /**
     * Adds a reply to a local comment identified by reviewId; the remote data of the target
     * comment decides whether the reply can be sent now.
     */
    suspend fun sendToComment(
        reviewId: Long,
        replyVid: Long?,
        sendContent: String,
        privilege: Boolean,
        content: List<UriRef>,
    ) {
        logger().info(TAG, "sendToComment: toCommentId=$reviewId replyVid=$replyVid $sendContent ${content.joinToString { it.toString() }}")
        val db = requireHearDatabase(coroutineContext)
        val localToComment = db.userService.selectById(reviewId)
            .executeAsOneOrNull() ?: throw DataSourceException(10007, "no such comment in db $reviewId")
        val neededSendContent = ContentWithImagesSendTask.create(sendContent, content, null)
        val remoteToCommentId = localToComment.commentId
        // Looks up the cached remote copy of the target; it is null both when the target has no
        // commentId and when that id has no stored remote model.
        val nResult = remoteToCommentId?.let { db.networkService.selectComment(it).executeAsOneOrNull() }
        val sendState = if (nResult == null) 3 else 2
        // The review for the reply comes from the target's replyReview, or else from the review
        // lookup keyed by the remote comment's review_id; with neither, sending stops with an
        // exception before any row is inserted.
        val targetReviewId = localToComment.replyReview
            ?: nResult?.let { db.searchService.selectCountByReviewId(it.review_id).executeAsOneOrNull() }
            ?: throw DataSourceException(10007, "local comment not set review id $reviewId")
        // When the target lacks a track id, it is derived from the review and written back to the
        // target comment so later replies skip the lookup.
        var trackId = localToComment.trackId
        if (trackId == null) {
            trackId = getTrackIdFromReview(db.searchService.selectById(targetReviewId).executeAsOne())
            if (trackId != null) {
                db.userService.updateExtraData(trackId, reviewId)
            }
        }
        logger().info(TAG, "sendToComment: toCommentId=$reviewId, track=$trackId")
        val time = PlatformUtils.currentTimeSeconds()
        val ext = CommentExtraData(privilege)
        val localCommentId = CommentTransactions.insertComment(reviewId, targetReviewId, replyVid, time, sendState, ext, trackId)
        updateContentUuid(db, localCommentId, neededSendContent)
        val event = notifySendStateChange(localCommentId, targetReviewId, reviewId, trackId).withSendState(3)
        if (nResult != null) {
            try {
                // Replies always hang under the top-level comment: parent_comment_id is used when
                // the target is itself a reply, else the target's own remote id, while the
                // target's id goes in as the comment being answered.
                sendComment(localCommentId, nResult.review_id, neededSendContent, nResult.parent_comment_id ?: remoteToCommentId,
                    remoteToCommentId, event, time, replyVid, ext)
            } catch (e: Throwable) {
                handleSendingError(e, localCommentId, event, true)
                throw e
            }
            return
        }
        // A remote id without cached remote data is only logged; the target row is marked state 3
        // only when it has no remote id.
        if (remoteToCommentId != null) {
            logger().warn(TAG, "sendToComment: this comment $reviewId has comment id $remoteToCommentId but no remote data, maybe wrong")
        } else {
            logger().info(TAG, "sendToComment: this comment $reviewId is not send yet, just failed")
            withContext(getDispatchers().io()) {
                db.transaction {
                    db.userService.updateSendStateById(3, localToComment.id)
                }
            }
        }
        OfflineWorkManager.sendOfflineWorkRequest(false)
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event)
        handleSendingError(IllegalStateException("failed to get comment $reviewId $remoteToCommentId"), localCommentId, event, true)
    }

    /**
     * Sends one prepared comment and returns the server's comment id. Events go out in order:
     * state 1 before image upload (only when there are images), state 2 before the request, state
     * 0 after the result is stored.
     */
    suspend fun sendComment(
        localCommentId: Long,
        sendingReviewId: String,
        c: ContentWithImagesSendTask,
        replyVid: String?,
        replyCommentId: String?,
        event: SendStateChangeEvent,
        time: Long,
        replyUserLocalId: Long?,
        extraData: CommentExtraData?
    ): String {
        val db = requireHearDatabase(coroutineContext)
        if (c.hasImages) {
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(1))
            // Uploaded image content replaces the stored content before the text request, so the
            // local row holds the payload that the request is built from.
            val contentPayload = c.upload()
            db.transaction {
                db.userService.updateCommentContent(contentPayload, localCommentId)
            }
        }
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(2))
        val req = CommentSendReq(sendingReviewId, c.getContent(), replyCommentId, replyVid)
        val resp = withContext(getDispatchers().io()) {
            sendCommentRemote(req)
        }
        logger().info(TAG, "sendComment: success local=$localCommentId reviewId=$sendingReviewId, resp=$resp")
        val userId = coroutineContext.requireUserId()

        // Both lookups may be null; the CommentVO is built either way and stored as JSON alongside
        // the remote id.
        val reviewVO = db.searchService.selectCountByReviewId(sendingReviewId).executeAsOneOrNull()
        val replyUser = replyCommentId?.let { db.userService.selectCountByCommentId(it).executeAsOneOrNull() }
        val review = CommentVO(reviewVO, replyUser, false, c.getContent(), time, userId, 0, false, replyUserLocalId, extraData?.isOwner ?: false)
        // onCommentSent may return a track id; syncing it is best effort, and a failure there is
        // logged without failing a comment that already went through.
        val trackId = CommentTransactions.onCommentSent(resp.commentId, localCommentId, sendingReviewId, replyVid, replyCommentId,
            AppJson.json.encodeToString(review), resp.commentsCount)
        if (trackId != null) {
            logger().info(TAG, "sendComment: try to sync track info $trackId, comment=$localCommentId")
            try {
                TrackService.syncTrack(trackId)
            } catch (e: Throwable) {
                logger().error(TAG, "sendComment: sync track info failed", e)
            }
        }
        // Success is reported only after the remote id and counts are persisted and the track sync
        // has been tried.
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event.withSendState(0))
        return resp.commentId
    }

    /**
     * Marks a local comment failed (state 3) and reports it; when updateSendState returns false
     * the row is gone, so a delete model event is sent instead of a send-state event.
     */
    suspend fun handleSendingError(e: Throwable, localCommentId: Long, originEvent: SendStateChangeEvent, processingOffline: Boolean) {
        logger().error(TAG, "handleSendingError: send failed $localCommentId $originEvent", e)
        if (CommentTransactions.updateSendState(3, localCommentId, processingOffline)) {
            ReactNativeEventBridge.sendEvent(SendStateChangeEvent, originEvent)
            // Offline work is scheduled only when asked; resendComment passes false, the
            // first-send paths pass true.
            if (processingOffline) {
                OfflineWorkManager.sendOfflineWorkRequest(false)
            }
        } else {
            // the local comment no longer exists, so the front end drops it
            logger().warn(TAG, "handleSendingError: is delete yet $localCommentId")
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(CommentJsonType, WizardAction.delete, ModelEvent("$localCommentId"))
            )
        }
    }

    /**
     * Builds the event from its arguments in order: the first fills the third constructor slot,
     * the second localReviewId, the third localToCommentId, the fourth trackId. It posts it with
     * send state -1 and, when the fourth argument is set, also posts a related update for that
     * track's extra data.
     */
    suspend fun notifySendStateChange(sendContentReviewId: Long, localCommentId: Long, commentId: Long?, reviewId: String?): SendStateChangeEvent {
        val event = SendStateChangeEvent(CommentJsonType, -1, sendContentReviewId, trackId = reviewId,
            localReviewId = localCommentId, localToCommentId = commentId)
        ReactNativeEventBridge.sendEvent(SendStateChangeEvent, event)
        if (reviewId != null) {
            val ids = ModelEvent(reviewId)
            ReactNativeEventBridge.sendEvent(
                ModelUpdateEvent,
                ModelUpdateEvent(TrackInfoExtraJsonType, WizardAction.related, ids, remoteId = ids)
            )
        }
        return event
    }

    /**
     * Retries one stored comment: the row must still exist, is switched to state 1 under a
     * transaction, then goes through sendComment with its original create time, reply user and
     * extra data.
     */
    suspend fun resendComment(localCommentId: Long, sendingContent: ContentTextWithImages, sendingReviewId: String,
                              originalComment: LocalComment, notifyEvent: SendStateChangeEvent, toReviewId: String?, toCommentId: String?): LocalComment {
        var processResult = false
        val db = requireHearDatabase(coroutineContext)
        withContext(getDispatchers().io()) {
            db.transaction {
                if (db.userService.selectById(localCommentId).executeAsOneOrNull() != null) {
                    db.userService.updateSendStateById(1, localCommentId)
                    processResult = true
                }
            }
        }
        // processResult stays false only when the row vanished between selection and the update,
        // which aborts the retry before any network call.
        if (!processResult) {
            throw DataSourceException(10007, "update sending state failed")
        }
        val t = ContentWithImagesSendTask(sendingContent)
        try {
            val newCommentId = sendComment(localCommentId, sendingReviewId, t, toReviewId, toCommentId, notifyEvent,
                originalComment.createTime ?: PlatformUtils.currentTimeSeconds(), originalComment.replyUser, originalComment.extraData)
            // Returns the caller's comment updated with the new remote id, state 0 and the content
            // that was actually sent, including uploaded image data.
            return originalComment.copy(id = localCommentId, sendState = 0, commentId = newCommentId, commentContent = t.getContent())
        } catch (e: Throwable) {
            handleSendingError(e, localCommentId, notifyEvent, false)
            throw e
        }
    }

    /**
     * Decides whether a stored comment still needs sending. It returns null for deleted rows, rows
     * with no content or a vanished target, returns the same object when commentId is already set,
     * and otherwise resends it.
     */
    internal suspend fun LocalComment.resendIfNeed(): LocalComment? {
        val localCommentId = id
        // sendState 6 is treated the same as localIsDel, so such rows are never retried.
        if (this.localIsDel == true || this.sendState == 6) {
            logger().warn(TAG, "resendIfNeed: no such comment $localCommentId or delete ${this.localIsDel} ${this.sendState}")
            return null
        }
        if (commentId != null) {
            return this
        }
        val sendingContent = commentContent
        if (sendingContent == null) {
            logger().warn(TAG, "resendIfNeed: null content $localCommentId")
            return null
        }
        val db = requireHearDatabase(coroutineContext)
        val reviewId = replyReview
        val userId = replyComment
        // A null replyComment means the comment targets a review directly; here userId holds the
        // local id of the comment being answered.
        if (userId == null) {
            if (reviewId != null) {
                val localReview = db.searchService.selectById(reviewId).executeAsOneOrNull()
                if (localReview == null) {
                    logger().warn(TAG, "resendIfNeed: no such review in db $reviewId $localCommentId, just ignored")
                    return null
                }
                // A live review must have a remote id to resend against; a deleted one causes the
                // orphan comment to be deleted locally.
                if (!localReview.isDel && localReview.sendState != 6) {
                    val remoteReviewId = localReview.reviewId
                        ?: throw DataSourceException(10007, "no review id for $reviewId, ignored")
                    val event = SendStateChangeEvent(CommentJsonType, 3, localCommentId, trackId = trackId, localReviewId = reviewId)
                    return resendComment(localCommentId, sendingContent, remoteReviewId, this, event, null, null)
                }
                logger().warn(TAG, "resendIfNeed: review is already deleted $localReview $localCommentId, just ignored")
                CommentTransactions.deleteComment(localCommentId)
                return null
            } else {
                logger().warn(TAG, "resendIfNeed: null reply $localCommentId")
                return null
            }
        }
        val toComment = db.userService.selectById(userId).executeAsOneOrNull()
        if (toComment == null) {
            logger().warn(TAG, "resendIfNeed: null to comment in db $userId")
            return null
        }
        // If the target comment was deleted locally, or remotely as checked below, the reply is
        // dropped from the database rather than retried.
        if (toComment.localIsDel == true || toComment.sendState == 6) {
            logger().warn(TAG, "resendIfNeed: to comment local is already deleted $toComment $localCommentId, just ignored")
            CommentTransactions.deleteComment(localCommentId)
            return null
        }
        val toCommentId = toComment.commentId
            ?: throw DataSourceException(10007, "no to comment id for $userId, ignored")
        val remoteToComment = db.networkService.selectComment(toCommentId).executeAsOneOrNull()
            ?: throw DataSourceException(10007, "comment $userId has comment id $toCommentId but no remote data")
        // Same threading as sendToComment: the reply goes under parent_comment_id when present,
        // else under the target itself.
        if (!remoteToComment.is_del) {
            val event = SendStateChangeEvent(CommentJsonType, 3, localCommentId, trackId = trackId, localToCommentId = userId)
            return resendComment(localCommentId, sendingContent, remoteToComment.review_id, this, event,
                remoteToComment.parent_comment_id ?: toCommentId, toCommentId)
        }
        logger().warn(TAG, "resendIfNeed: to comment remote is already deleted $remoteToComment $localCommentId, just ignored")
        CommentTransactions.deleteComment(localCommentId)
        return null
    }

    /**
     * Looks for a track id on the review row, then inside the cached remote review JSON; a value
     * found there is written back to the review row so the next call returns at the first step.
     */
    suspend fun getTrackIdFromReview(review: LocalReview): String? {
        review.trackId?.let { return it }
        val reviewId = review.reviewId ?: return null
        val remoteReview = requireHearDatabase(coroutineContext).playbackService.selectContentByReviewId(reviewId).executeAsOneOrNull() ?: return null
        // A malformed cached review is logged and treated as having no track rather than failing
        // the send.
        val remoteReviewTO = try {
            AppJson.json.decodeFromString<ReviewTO>(remoteReview)
        } catch (e: Throwable) {
            logger().error(TAG, "getTrackIdFromReview: decode failed", e)
            return null
        }
        val track = remoteReviewTO.review.trackInfo?.trackId ?: return null
        requireHearDatabase(coroutineContext).searchService.updateExtraData(track, review.id)
        return track
    }

    /**
     * Builds the quoted content shown when replying to the local comment localSub; it returns null
     * only when that row is missing.
     */
    suspend fun getCommentForReply(localSub: Long, vid: Long): ContentReplyVO? {
        val db = requireHearDatabase(coroutineContext)
        val localComment = db.userService.selectById(localSub).executeAsOneOrNull() ?: return null

        val commentId = localComment.commentId
        // With a remote model, the quote uses the remote content and the user vid, falling back to
        // a bare UserTO(vid) if the user is unknown; without one, the login user and the local
        // content are used.
        if (commentId != null) {
            val remoteComment = db.networkService.selectComment(commentId).executeAsOneOrNull()
            if (remoteComment == null) {
                logger().warn(TAG, "getComments: has comment id but has no remote model ${localComment.id} ${localComment.commentId}")
                return ContentReplyVO(localSub, UserService.selectLoginUser(), localComment.commentContent)
            }
            val commentTO = AppJson.json.decodeFromString<CommentTO>(remoteComment.content)
            val userTO = UserService.select(vid)
            return ContentReplyVO(localSub, userTO ?: UserTO(vid), commentTO.content)
        }
        return ContentReplyVO(localSub, UserService.selectLoginUser(), localComment.commentContent)
    }

    private const val TAG = "CommentService"

}
