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
    /**
     * This type id must stay distinct from other codecs; AlbumSubscribeAction uses 5.
     */
    override val typeId: Int = 3

    override val syncable: Boolean = true

    override suspend fun findByLocalId(id: Long): Any? {
        return coroutineContext.requireHearDatabase().localCommentQueries.selectByLocalId(id).executeAsOneOrNull()
    }

    override suspend fun fetchRemoteLike(like: String): Any? {
        return coroutineContext.requireHearDatabase().commentQueries.selectByCommentId(like).executeAsOneOrNull()
    }

    override fun getRemoteId(localData: Any?): String? {
        // The cast throws for anything but a LocalComment. A null commentId means no remote id
        // yet.
        return (localData as LocalComment).commentId
    }

    companion object : LikeSyncStore, BunchLikeStore {
        override fun queryLikeState(localData: Any?): Boolean? {
            // Null means no local like state is recorded.
            return (localData as LocalComment).localIsLike
        }

        override fun hasRemoteId(remoteData: Any?): Boolean {
            remoteData as Comment
            return remoteData.isLike
        }

        /**
         * Only sendState 6 counts as pending.
         */
        override fun isPending(localData: Any?): Boolean {
            localData as LocalComment
            return localData.sendState == 6
        }

        override fun isSynced(localData: Any?): Boolean {
            localData as LocalComment
            // This reports the local delete flag. A null flag counts as false.
            return localData.localIsDel ?: false
        }

        override suspend fun process(data: Any?) {
            data as LocalComment
            CommentService.syncLocalComment(data)
        }

        override suspend fun updateLikeState(id: Long, like: Boolean) {
            val database = coroutineContext.requireHearDatabase()
            // The like update runs inside a database transaction.
            database.transaction(false) {
                with(CommentTransactions) {
                    database.updateLocalLike(id, like)
                }
            }
        }

        override val isReady: Boolean
            get() = false

        override fun observeLike(id: Long): UpdateAction<LocalComment> {
            return CommentUpdateDeleteAction(id)
        }

        override fun buildRequest(
            localId: Long,
            isLike: Boolean,
            localData: LocalComment
        ): UpdateAction<*> {
            return CommentUpdateLikeAction(localId, isLike)
        }

        override fun buildBunchRequest(
            localDataList: List<Pair<Long, LocalComment>>,
            like: Boolean
        ): SuspendTask<LocalComment?> {
            // This always throws error 10008, because comments have no bunch request. Callers must
            // not batch comment likes.
            throw DataSourceException(10008, "comment not support bunch like")
        }
    }
}
