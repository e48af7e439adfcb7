/*
 * Registers a handler that checks the request text and sends it as a chat message, a review or a
 * comment, chosen by the request type. Bad text and missing ids raise DataSourceException with
 * code 10002. Unknown types raise code 10008.
 */
package app.reactnative.wizard

import app.chat.ChatService
import app.comment.sync.CommentService
import app.hear.jsontype.ChatJsonType
import app.hear.jsontype.CommentJsonType
import app.hear.jsontype.ReviewJsonType
import app.review.ReviewService
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.RnSendReq

object SendMessageRegistrar : (MethodBuilder) -> Unit {

    override fun invoke(builder: MethodBuilder) {
        builder.setHandler { body ->
            val req = body.toBean<RnSendReq>()

            // The text is trimmed before both checks, so "   " counts as empty. With padding
            // spaces, 200 characters pass and 201 fail, because only the trimmed length counts.
            val text = req.text.trim()
            if (text.isEmpty()) throw DataSourceException(10002, "empty text")
            if (text.length > 200) throw DataSourceException(10002, "too long")

            when (req.type) {
                ChatJsonType -> {
                    val targetVid = req.targetVid
                        ?: throw DataSourceException(10002, "target vid is valid for send chat msg")
                    ChatService.sendTextMsg(targetVid, text)
                }
                ReviewJsonType -> {
                    // A review carries only text. The images list is always empty and clubId is
                    // passed as the target.
                    val reviewType = req.reviewType
                        ?: throw DataSourceException(10002, "review type is valid for send review")
                    ReviewService.send(
                        type = reviewType,
                        content = text,
                        images = emptyList(),
                        targetId = req.clubId
                    )
                }
                CommentJsonType -> {
                    val reviewLocalId = req.reviewLocalId
                    val commentLocalId = req.commentLocalId
                    // A review local id wins. When both ids are set, the comment goes to the
                    // review and commentLocalId is ignored.
                    if (reviewLocalId != null) {
                        CommentService.sendToReview(
                            reviewId = reviewLocalId,
                            sendContent = text,
                            privilege = false,
                            content = emptyList()
                        )
                    } else if (commentLocalId != null) {
                        // The comment's local id goes into the reviewId parameter, along with the
                        // vid of the user being replied to.
                        CommentService.sendToComment(
                            reviewId = commentLocalId,
                            replyVid = req.replyUserVid,
                            sendContent = text,
                            privilege = false,
                            content = emptyList()
                        )
                    } else {
                        throw DataSourceException(10002, "local review id or comment id is valid for send comment")
                    }
                }
                else -> {
                    throw DataSourceException(10008, "Not support this type ${req.type}")
                }
            }

            // Returns Unit explicitly, so every successful branch gives the same result whatever
            // the send calls return.
            return@setHandler Unit
        }
    }
}
