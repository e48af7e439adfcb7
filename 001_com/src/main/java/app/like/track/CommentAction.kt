/*
 * Offline action type 3, "comment", whose companion serves as both the LikeSyncStore and the
 * BunchLikeStore. Local comments are looked up by local id in localCommentQueries, and remote ones
 * by string id in commentQueries. The companion reads the like, pending and deletion flags from
 * LocalComment, writes the like flag inside a transaction, and builds single like requests. Bunch
 * requests always throw, while needsOrderedBunch returns true.
 */
package app.like.track

import app.comment.sync.CommentService
import app.comment.sync.CommentTransactions
import app.comment.sync.CommentUpdateDeleteAction
import app.comment.sync.CommentUpdateLikeAction
import app.db.adapter.requireHearDatabase
import app.hear.store.Comment
import app.hear.store.LocalComment
import app.sync.update.SuspendTask
import app.sync.update.UpdateAction
import com.tencent.weread.ds.error.DataSourceException
import kotlin.coroutines.coroutineContext

internal class CommentAction : OfflineExecuteAction(
    "comment",
    Companion,
    Companion
) {
    override val type: Int = 3

    override fun needsOrderedBunch(): Boolean = true

    override suspend fun findByLocalId(id: Long): Any? {
        return coroutineContext.requireHearDatabase().localCommentQueries.selectById(id).executeAsOneOrNull()
    }

    override suspend fun fetchRemoteLike(like: String): Any? {
        return coroutineContext.requireHearDatabase().commentQueries.selectComment(like).executeAsOneOrNull()
    }

    override fun getRemoteId(localData: Any?): String? {
        // localData must be a LocalComment. The result is null when no commentId has been
        // assigned.
        return (localData as LocalComment).commentId
    }

    companion object : LikeSyncStore, BunchLikeStore {
        override fun queryLikeState(localData: Any?): Boolean? {
            // This returns null when localIsLike has not been set.
            return (localData as LocalComment).localIsLike
        }

        override fun hasRemoteId(remoteData: Any?): Boolean {
            remoteData as Comment
            return remoteData.is_like
        }

        override fun isPending(localData: Any?): Boolean {
            localData as LocalComment
            // A comment counts as pending only when sendState equals 6.
            return localData.sendState == 6
        }

        override fun isSynced(localData: Any?): Boolean {
            localData as LocalComment
            // This reports the local deletion flag, treating a null flag as false.
            return localData.localIsDel ?: false
        }

        override suspend fun process(data: Any?): Any? {
            data as LocalComment
            // resendIfNeed is an extension that comes into scope through with(CommentService).
            return with(CommentService) { data.resendIfNeed() }
        }

        override suspend fun updateLikeState(id: Long, like: Boolean) {
            val database = coroutineContext.requireHearDatabase()
            // The like flag is written inside a database transaction, with CommentTransactions in
            // scope.
            database.transaction(false) {
                with(CommentTransactions) {
                    database.localCommentQueries.updateLiked(null, id, like)
                }
            }
        }

        override fun isReady(): Boolean =
            false

        override fun observeLike(id: Long): UpdateAction<LocalComment> {
            // The action used to observe a comment's like state is CommentUpdateDeleteAction for
            // that local id.
            return CommentUpdateDeleteAction(id)
        }

        override fun buildRequest(
            localId: Long,
            isLike: Boolean,
            localData: Any?
        ): UpdateAction<*> {
            return CommentUpdateLikeAction(localId, isLike)
        }

        override fun buildBunchRequest(
            localDataList: List<Pair<Long, Any?>>,
            like: Boolean
        ): SuspendTask<LocalComment?> {
            // Every call throws DataSourceException 10008, so comment likes must go through
            // buildRequest one at a time.
            throw DataSourceException(10008, "comment not support bunch like")
        }
    }
}
