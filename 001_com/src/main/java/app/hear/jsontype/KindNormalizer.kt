/*
 * Normalizes two record kinds chosen by kind. Kind 0 handles chat messages, and any other value
 * handles reviews. Every hook switches on kind and casts the untyped rows to match, so a kind that
 * disagrees with the stored rows fails with a ClassCastException. Chat messages are converted by
 * ChatDomainService, with or without the remote content. Reviews are built from local fields
 * alone, or by merge-patching the remote review JSON with like, comment count and deletion values.
 */
package app.hear.jsontype

import app.requireLoginSession
import app.logger
import app.db.adapter.HearDatabase
import app.jsonmodel.AppJson
import app.jsonmodel.LongEntityId
import app.jsonmodel.mergePatch
import app.jsonmodel.parseJson
import com.tencent.weread.ds.hear.review.ReviewCommentsContent
import com.tencent.weread.ds.hear.review.ReviewContentVO
import com.tencent.weread.ds.hear.review.ReviewLikesContent
import com.tencent.weread.ds.hear.review.ReviewLikesPatch
import com.tencent.weread.ds.hear.review.ReviewTO
import com.tencent.weread.ds.hear.review.ReviewVO
import com.tencent.weread.ds.hear.review.ReviewVoPatch
import app.hear.store.ChatMsg
import app.hear.store.LocalChatMsg
import app.hear.store.LocalReview
import app.hear.store.Review
import app.chat.ChatDomainService
import app.review.ReviewSyncService
import app.datasource.getUserId
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class KindNormalizer(
    id: LongEntityId,
    hasLocalExtra: Boolean,
    val kind: Int,
) : BaseNormalizer<Any, Any>(id, hasLocalExtra) {

    override fun extractLocalJson(localData: Any): String? = when (kind) {
        0 -> (localData as LocalChatMsg).local_extra
        else -> (localData as LocalReview).localExtra
    }

    override fun buildPatch(store: HearDatabase, localData: Any): JsonObject = when (kind) {
        0 -> {
            // No remote row exists, so null is passed in place of remote content.
            val msgVO = ChatDomainService.toChatMsgVO(localData as LocalChatMsg, null)
            AppJson.encodeToJsonElement(msgVO).jsonObject
        }

        else -> {
            val local = localData as LocalReview
            // This is a local-only review: the type defaults to 1, createTime defaults to 0, and
            // the author is the logged-in user.
            val vo = ReviewContentVO(
                reviewType = local.type ?: 1,
                createTime = local.createTime ?: 0,
                author = getUserId(requireLoginSession()),
                albumInfo = local.extraData?.albumInfo?.let { AppJson.encodeToJsonElement(it).jsonObject },
                trackInfo = local.extraData?.trackInfo?.let { AppJson.encodeToJsonElement(it).jsonObject },
                trackPosInfo = local.extraData?.trackPosInfo,
                content = local.reviewContent,
                isOwner = local.extraData?.isOwner ?: false,
            )
            // A local like alone counts as one like; otherwise the default like content is used.
            val newLikeContent = if (local.localIsLike == true) {
                ReviewLikesContent(1, true)
            } else {
                ReviewLikesContent()
            }
            // The count comes only from local changes, with no remote review id, and is floored at
            // 0 when those changes sum below zero.
            val newCommentContent = ReviewCommentsContent(
                commentsCount = ReviewSyncService.countLocalChanges(store, local.id, null)
                    .coerceAtLeast(0),
            )
            // a send state of 6 counts as deleted
            val vo1 = ReviewVO(vo, newLikeContent, newCommentContent, local.sendState == 6 || local.isDel)
            AppJson.encodeToJsonElement(vo1).jsonObject
        }
    }

    override fun buildPatchWithRemote(
        store: HearDatabase,
        localData: Any,
        remote: Any,
    ): JsonObject = when (kind) {
        0 -> {
            localData as LocalChatMsg
            val remoteMsg = remote as ChatMsg
            // The remote message adds only its content string.
            val msgVO = ChatDomainService.toChatMsgVO(localData, remoteMsg.content)
            AppJson.encodeToJsonElement(msgVO).jsonObject
        }

        else -> {
            val local = localData as LocalReview
            val model = remote as Review
            val remoteJson = model.content.parseJson().jsonObject
            // The remote JSON is decoded only to read the remote comment count. The output is
            // still built from the raw JSON, so fields that ReviewTO does not model are kept.
            val remoteTo = AppJson.json.decodeFromJsonElement(ReviewTO.serializer(), remoteJson)

            // The local like state replaces the remote one when set. For example, remote 5 not
            // liked remotely, with a local like, gives 6; remote 5, remote isLike and no local state gives 5.
            val newLikeContent = ReviewLikesPatch(
                likesCount = model.likeCount - (if (model.isLike) 1 else 0) + (local.localIsLike?.let { if (it) 1 else 0 }
                    ?: if (model.isLike) 1 else 0),
                isLike = local.localIsLike ?: model.isLike,
            )

            // Adds the local changes for this review to the remote count. For example, 7 remote
            // comments and -2 local changes give 5; a negative sum becomes 0.
            val newCommentContent = ReviewCommentsContent(
                (ReviewSyncService.countLocalChanges(store, local.id, model.reviewId) + remoteTo.reviewComment.commentsCount)
                    .coerceAtLeast(0)
            )
            // isDel here comes only from local state, not from any remote flag.
            val newRcVO = ReviewVoPatch(
                reviewLike = newLikeContent,
                reviewComment = newCommentContent,
                isDel = local.sendState == 6 || local.isDel
            )
            remoteJson.mergePatch(AppJson.encodeToJsonElement(newRcVO)).jsonObject.also {
                logger.debug("NormalizeDomain", "parseJson: review $it")
            }
        }
    }

    override fun loadLocal(store: HearDatabase): Any? {
        return when (kind) {
            0 -> run {
                // Chat message rows are looked up by this normalizer's id.
                store.downloadService.selectLocalChatMsg(id.value).executeAsOneOrNull()
            }

            else -> run {
                // Review rows are looked up by the same id, in the review table.
                val r = store.searchService.selectById(id.value).executeAsOneOrNull()
                r
            }
        }
    }

    override fun loadRemote(store: HearDatabase, localData: Any): Any? {
        return when (kind) {
            // A remote row is queried only when the local row has a remote id (chat_id or
            // reviewId); otherwise buildPatch is used.
            0 -> (localData as LocalChatMsg).chat_id?.let {
                store.configService.selectChatMsg(it).executeAsOneOrNull()
            }

            else -> (localData as LocalReview).reviewId?.let {
                store.playbackService.selectByReviewId(it).executeAsOneOrNull()
            }
        }
    }

}
