/*
 * Builds a comment's JSON from a local comment row and, when one exists, the stored remote comment
 * it points to. With no remote row, the whole view object is built from local fields. With a
 * remote row, its content JSON is kept, and reply ids, deletion and like fields from local state
 * are laid over it.
 */
package app.hear.jsontype

import app.requireLoginSession
import app.logger
import app.datasource.getUserId
import app.db.adapter.HearDatabase
import app.jsonmodel.AppJson
import app.jsonmodel.LongEntityId
import app.jsonmodel.parseJson
import app.jsonmodel.plusObject
import com.tencent.weread.ds.hear.comment.CommentVO
import com.tencent.weread.ds.hear.comment.CommentVOPatch
import app.hear.store.Comment
import app.hear.store.LocalComment
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class CommentNormalizer(id: LongEntityId, hasLocalExtra: Boolean) :
    BaseNormalizer<LocalComment, Comment>(id, hasLocalExtra) {

    override fun extractLocalJson(localData: LocalComment): String? {
        return localData.localExtra
    }

    override fun buildPatch(store: HearDatabase, localData: LocalComment): JsonObject {
        // This is a local-only comment: the author is the logged-in user, a null createTime
        // becomes 0, and a local like gives a count of 1 because no other likes are known.
        val vo = CommentVO(
            localReviewId = localData.replyReview,
            localToCommentId = localData.replyComment,
            // a send state of 6 counts as deleted
            isDel = localData.sendState == 6 || localData.localIsDel == true,
            content = localData.commentContent,
            createTime = localData.createTime ?: 0,
            author = getUserId(requireLoginSession()),
            likesCount = if (localData.localIsLike == true) 1 else 0,
            isLike = localData.localIsLike == true,
            replyUser = localData.replyUser,
            isOwner = localData.extraData?.isOwner ?: false,
        )
        return AppJson.encodeToJsonElement(vo).jsonObject
    }

    override fun buildPatchWithRemote(
        store: HearDatabase,
        localData: LocalComment,
        remote: Comment,
    ): JsonObject {
        // The remote content is the base JSON, so fields the patch leaves out keep their remote
        // values.
        val commentJson = remote.content.parseJson().jsonObject

        // 本地点赞状态优先，合成点赞数量
        val isLikeInt = if (localData.localIsLike != null) 
            // The local like state wins whenever it is non-null; otherwise the remote is_like flag
            // decides.
            if (localData.localIsLike!!) 1 else 0 
            else 
            if (remote.is_like) 1 else 0

        // 本地操作为准，远端删除状态优先
        val isDel = remote.is_del || localData.sendState == 6 || localData.localIsDel == true

        // Local reply ids win. Otherwise the remote ids are mapped to local ids, which stay null
        // when no local row matches. likeCount swaps the remote like state for the chosen one. For
        // example, remote 3 not liked remotely, with a local like, gives 4.
        val patch = CommentVOPatch(
            localReviewId = localData.replyReview ?: store.searchService.selectCountByReviewId(remote.review_id)
                .executeAsOneOrNull(),
            localToCommentId = localData.replyComment ?: remote.to_comment_id?.let {
                // The reply target is looked up only when the remote comment has a to_comment_id.
                store.userService.selectCountByCommentId(
                    it
                ).executeAsOneOrNull()
            },
            isDel = isDel,
            likesCount = remote.like_count - (if (remote.is_like) 1 else 0) + isLikeInt,
            isLike = isLikeInt != 0,
        )
        logger.debug("CommentNormalizeDomain", "parseJson: patch=$patch")
        return commentJson.plusObject(AppJson.encodeToJsonElement(patch).jsonObject)
    }

    /**
     * The local row is fetched by this normalizer's own id.
     */
    override fun loadLocal(store: HearDatabase): LocalComment? {
        return store.userService.selectById(
            id.value
        ).executeAsOneOrNull()
    }

    override fun loadRemote(store: HearDatabase, localData: LocalComment): Comment? {
        // With no commentId, no remote row is queried, and BaseNormalizer falls back to
        // buildPatch.
        return localData.commentId?.let {
            store.networkService.selectComment(
                it
            ).executeAsOneOrNull()
        }
    }

    companion object
}
