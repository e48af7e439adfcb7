package app.comment.sync

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.comment.CommentLikeReq
import com.tencent.weread.ds.hear.review.LikeResp
import kotlin.coroutines.coroutineContext

suspend fun likeCommentRemote(commentId: String, parentCommentId: String?, like: Boolean): LikeResp {
    val content = CommentLikeReq(
        commentId = commentId,
        parentCommentId = parentCommentId,
        isUnlike = !like
    )
    val builder = DataSourceClient.buildRnRequest("service.example", "/review/commentlike")
    // The network is checked before the post, and the client is taken from the coroutine context.
    DataSourceClient.checkNetwork()
    return AppJson.post(builder, content, coroutineContext.requireClient())
}
