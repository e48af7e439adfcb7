/*
 * Keeps the local-database side of comment sync: every suspend function here runs its writes in
 * one transaction of the database found in the coroutine context, and most of them then reset the
 * shared updateSignal to null. Remote results enter through upsert and onCommentSent, which store
 * the server copy through networkService and link it to a local row with
 * userService.updateCommentId. The status, delete and send-state updates decide whether anything
 * changed by checking that selectCount() is positive right after their write.
 */
package app.comment.sync

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import app.db.adapter.requireHearDatabase
import app.jsonmodel.AppJson
import app.sync.update.TokenSet
import com.tencent.weread.ds.hear.comment.CommentExtraData
import com.tencent.weread.ds.hear.comment.CommentTO
import com.tencent.weread.ds.hear.comment.CommentVO
import com.tencent.weread.ds.hear.review.ReviewCommentsContent
import com.tencent.weread.ds.hear.review.ReviewTO
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.MutableStateFlow

internal object CommentTransactions {
    /**
     * Shared with CommentLikeTx, which also writes null here when it sets status 6.
     */
    val updateSignal = MutableStateFlow<List<String>?>(null)

    /**
     * Moves local comment localId from oldState to newState, then takes a positive selectCount()
     * as the change flag; the signal resets only when state 6 is on either side, e.g. 2→6 or 6→0
     * reset it but 2→3 does not. It opens no transaction of its own, so it runs inside the
     * caller's.
     */
    fun applyCommentUpdate(db: HearDatabase, localId: Long, oldState: Int, newState: Int): Boolean =
        db.userService.updateFlags(newState, localId, oldState).let {
            db.userService.selectCount().isPositive().also { changed ->
                if (changed && (newState == 6 || oldState == 6)) updateSignal.value = null
            }
        }

    /**
     * The insert and the selectLastId read share one transaction, and the id read there is
     * returned.
     */
    suspend fun insertComment(postId: Long?, userId: Long?, featureId: Long?, timestamp: Long, itemType: Int, extraData: CommentExtraData?, commentText: String?): Long =
        coroutineContext.requireHearDatabase().let { db ->
            db.transactionWithResult { db.userService.insertComment(postId, userId, featureId, timestamp, itemType, extraData, commentText); db.userService.selectLastId().executeAsOne() }.also {
                // Only a comment with text resets the signal; a row inserted with null text leaves
                // it alone.
                if (commentText != null) updateSignal.value = null
            }
        }

    /**
     * With a non-null status the row first moves from that status to 6, then its pending mark is
     * cleared; with null status only the clear runs. The signal resets after the transaction in
     * both cases, whether or not a row changed.
     */
    suspend fun updateCommentStatus(serverCommentId: Long, status: Int?): Unit =
        coroutineContext.requireHearDatabase().run {
            transaction { status?.let { applyCommentUpdate(this@run, serverCommentId, it, 6) }; userService.clearPending(serverCommentId) }
            updateSignal.value = null
        }

    /**
     * Marks the row locally deleted and returns whether selectCount() is positive afterwards; the
     * signal resets only on true.
     */
    suspend fun deleteComment(serverCommentId: Long): Boolean =
        coroutineContext.requireHearDatabase().let { db ->
            db.transactionWithResult { db.userService.markLocalDeleted(serverCommentId); db.userService.selectCount().isPositive() }.also {
                if (it) updateSignal.value = null
            }
        }

    /** Local comments on the track that are not yet sent nor deleted. */
    fun HearDatabase.getLocalCommentCount(trackId: String): Int =
        userService.selectCommentContent().executeAsList().count { it == trackId }

    /**
     * Stores a remote comment and returns its local id: the row that already holds the comment id,
     * else the pending local comment whose content uuid matches one of the send tokens, else a new
     * local row.
     */
    suspend fun upsert(commentId: String?, json: JsonObject, tokens: TokenSet): Long {
        val comment = AppJson.json.decodeFromJsonElement<CommentTO>(json)
        // An explicit commentId wins; otherwise the JSON's own commentId field is used, and a
        // comment with neither is rejected before any database work.
        val id = commentId ?: json["commentId"]?.let { AppJson.json.decodeFromJsonElement<String>(it) }
            ?: throw IllegalArgumentException("comment without id: $json")
        val db = coroutineContext.requireHearDatabase()
        return db.transactionWithResult {
            // The server copy, with the raw JSON text, is stored first, keyed by the resolved id.
            db.networkService.insertComment(comment.isLike, comment.likesCount, comment.isDel, json.toString(),
                comment.reviewId, comment.parentCommentId, comment.toCommentId, id)
            val localId = db.userService.selectCountByCommentId(id).executeAsOneOrNull()
                ?: tokens.matchToken(comment.content?.uuid)
                ?: run {
                    // With no match, an empty local row (type 0, every other field null) is
                    // created so the remote comment still gets a local id.
                    db.userService.insertComment(null, null, null, null, 0, null, null)
                    db.userService.selectLastId().executeAsOne()
                }
            // Whichever row was chosen gets id written, also in the first case where it already
            // holds it.
            db.userService.updateCommentId(id, localId)
            localId
        }.also { updateSignal.value = null }
    }

    /**
     * Links a sent local comment to its remote id, stores the remote copy and the review's new
     * comment count, and returns the comment's track id.
     */
    suspend fun onCommentSent(commentId: String, localId: Long, reviewId: String, parentCommentId: String?,
                              toCommentId: String?, voJson: String, commentsCount: Int): String? {
        val db = coroutineContext.requireHearDatabase()
        // The same voJson text is later stored unchanged as the local row's extra data.
        val vo = AppJson.json.decodeFromString<CommentVO>(voJson)
        // The remote copy is rebuilt from the view object's content, like count and like flag, and
        // stored as not deleted.
        val to = CommentTO(reviewId, parentCommentId, toCommentId, false, vo.content, vo.likesCount, vo.isLike)
        return db.transactionWithResult {
            db.networkService.insertComment(to.isLike, to.likesCount, false, AppJson.json.encodeToString(to),
                reviewId, parentCommentId, toCommentId, commentId)
            db.userService.updateCommentId(commentId, localId)
            db.userService.updateLocalExtra(voJson, localId)
            // The review's comment count is replaced with commentsCount only when review content
            // is stored; otherwise this step is skipped without a warning.
            db.playbackService.selectContentByReviewId(reviewId).executeAsOneOrNull()?.let {
                val review = AppJson.json.decodeFromString<ReviewTO>(it)
                db.playbackService.updateContent(
                    AppJson.json.encodeToString(review.copy(reviewComment = ReviewCommentsContent(commentsCount))), reviewId)
            }
            // Returns null when no local row with localId exists.
            db.userService.selectById(localId).executeAsOneOrNull()?.trackId
        }.also { updateSignal.value = null }
    }

    /** Returns false when the local comment is gone or deleted, so its state did not change. */
    suspend fun updateSendState(sendState: Int, localId: Long, processingOffline: Boolean): Boolean {
        val db = coroutineContext.requireHearDatabase()
        return db.transactionWithResult {
            db.userService.updateSendStateById(sendState, localId)
            val changed = db.userService.selectCount().isPositive()
            // Offline processing queues the comment (type 3) for the offline worker to send again.
            if (changed && processingOffline) db.offlineReqQueries.updateErrorCount(3, localId)
            // The signal resets only when a change happened during offline processing; an online
            // state change leaves it alone.
            changed
        }.also { if (it && processingOffline) updateSignal.value = null }
    }
}
