/*
 * Adds local like state and locally added reviews and comments to a track's extra record when it
 * is read. The like flag comes from SendDomainService and the local counts from the hear database
 * found in the coroutine context. The like count is merged with mergeCount, while the review count
 * is a plain sum.
 */
package app.hear.jsontype

import app.central.AppLoggers
import app.comment.sync.CommentTransactions
import app.db.adapter.requireHearDatabase
import app.jsonmodel.StringLocalId
import app.jsonmodel.plusObject
import app.jsonmodel.toJsonObjectStructure
import app.reactnative.wizard.toBean
import app.sync.update.SendDomainService
import data.store.BatchWriter
import data.store.LevelDbStore
import com.tencent.weread.ds.hear.track.TrackInfoExtraForLikeAndReviewCount
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.coroutineContext

object TrackInfoExtraJsonType : LevelJsonType("trackInfoExtra", true), NormalizeAction {
    override suspend fun normalize(
        store: LevelDbStore,
        writer: BatchWriter?,
        rowId: StringLocalId,
        json: JsonObject
    ): JsonObject {
        // The database comes from the caller's coroutine context rather than the store argument.
        val app = coroutineContext.requireHearDatabase()
        val trackId = rowId.id
        val isLike = SendDomainService.selectBoolFlag(4, trackId)
        val localReviewCount = with(ReviewCountHelper) {
            app.getLocalReviewCount(trackId)
        }
        val localCommentCount = with(CommentTransactions) {
            app.getLocalCommentCount(trackId)
        }
        val localCount = localReviewCount + localCommentCount
        // The JSON is left untouched only when there is no like flag and no local review or
        // comment at all.
        if (isLike == null && localCount == 0) {
            return json
        }
        val old = json.toBean<TrackInfoExtraForLikeAndReviewCount>()
        val agreeCount = mergeCount(old.isLike, old.likeCount, isLike)
        // Example: 5 server reviews plus 2 local reviews and 1 local comment give 8; a missing
        // server count counts as 0.
        val reviewCount = (old.reviewCount ?: 0) + localCount
        val patch = TrackInfoExtraForLikeAndReviewCount(agreeCount, isLike, reviewCount)
        AppLoggers.getLogger().v("JsonType", "onModify: $name $rowId patch=$patch")
        return json.plusObject(patch.toJsonObjectStructure<TrackInfoExtraForLikeAndReviewCount>())
    }
}
