/*
 * Stores and updates comments. upsert hands storage to CommentService and wraps the returned id.
 * findId maps a remote comment id to a local row id. The local extra JSON that normalizeEvent
 * compares against is read from, and written back to, the local comment table.
 */
package app.hear.jsontype

import app.comment.sync.CommentService
import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import app.jsonmodel.LongEntityId
import app.services.AppComponent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.serialization.json.JsonObject

@Suppress("unused")
class CommentUpdater(store: AppComponent) : BaseModelUpdater(store, CommentJsonType) {

    override suspend fun upsert(
        id: String,
        obj: JsonObject,
    ): LocalizeResult {
        val newId = CommentService.upsert(id, obj)
        return LocalizeResult(LongEntityId(newId), null, true)
    }

    override suspend fun findId(id: String): LocalId? {
        val remoteId = store.localCommentQueries.selectCountByCommentId(id).executeAsOneOrNull()
        // A null result means no local row matches this remote id.
        return remoteId?.let(::LongEntityId)
    }

    override fun findLocalData(id: Long): String? {
        val localExtra = store.localCommentQueries.selectRelations(id).executeAsOneOrNull()
        return localExtra?.local_extra
    }

    override fun createUpdateEvent(id: Long, s: String?): ModelUpdateEvent? {
        // Writes the new local extra before the event is emitted; a null s is written as well.
        store.localCommentQueries.updateLocalExtra(s, id)
        return super.createUpdateEvent(id, s)
    }
}
