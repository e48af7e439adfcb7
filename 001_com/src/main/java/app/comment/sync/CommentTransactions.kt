package app.comment.sync

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import app.db.adapter.requireHearDatabase
import com.tencent.weread.ds.hear.comment.CommentExtraData
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.MutableStateFlow

internal object CommentTransactions {
    val updateSignal = MutableStateFlow<List<String>?>(null)

    /**
     * Returns true only when the update changed a row. changeCount is read straight after the
     * update, so no other statement may run in between.
     */
    fun HearDatabase.applyCommentUpdate(rowId: Long, status: Int, delta: Int): Boolean =
        userService.updateFlags(delta, rowId, status).let {
            userService.selectCount().isPositive().also { changed ->
                if (changed && (delta == 6 || status == 6)) updateSignal.value = null
            }
        }

    suspend fun insertComment(postId: Long?, userId: Long?, featureId: Long?, timestamp: Long, itemType: Int, extraData: CommentExtraData?, commentText: String?): Long =
        coroutineContext.requireHearDatabase().let { db ->
            db.transactionWithResult { db.userService.insertComment(postId, userId, featureId, timestamp, itemType, extraData, commentText); db.userService.selectLastId().executeAsOne() }.also {
                // An insert without text leaves the signal untouched.
                if (commentText != null) updateSignal.value = null
            }
        }

    suspend fun updateCommentStatus(serverCommentId: Long, status: Int?): Unit =
        coroutineContext.requireHearDatabase().run {
            // A null status only clears the pending mark. Delta 6 makes a changed row raise the
            // signal.
            transaction { status?.let { applyCommentUpdate(serverCommentId, it, 6) }; userService.clearPending(serverCommentId) }
            // Raised after every call, whether or not a row changed.
            updateSignal.value = null
        }

    suspend fun deleteComment(serverCommentId: Long): Boolean =
        coroutineContext.requireHearDatabase().let { db ->
            db.transactionWithResult { db.userService.markLocalDeleted(serverCommentId); db.userService.selectCount().isPositive() }.also {
                if (it) updateSignal.value = null
            }
        }

    /** Local comments on the track that are not yet sent nor deleted. */
    fun HearDatabase.getLocalCommentCount(trackId: String): Int =
        userService.selectCommentContent().executeAsList().count { it == trackId }
}
