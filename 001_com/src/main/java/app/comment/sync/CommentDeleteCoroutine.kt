/*
 * Sends a delete request for one comment, with its parent comment id when given, to the review
 * delete-comment endpoint, posting JSON through the client held in the calling coroutine's
 * context, and returns the server's boolean response.
 */
package app.comment.sync

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.comment.CommentDeleteReq
import com.tencent.weread.ds.remote.BooleanResponse
import kotlin.coroutines.coroutineContext

suspend fun deleteCommentRemote(commentId: String, parentCommentId: String?): BooleanResponse {
    val content = CommentDeleteReq(commentId = commentId, parentCommentId = parentCommentId)
    val builder = DataSourceClient.buildRnRequest("service.example", "/review/deletecomment")
    // The network is checked after the request is built but before it is sent.
    DataSourceClient.checkNetwork()
    return AppJson.post(
        builder,
        content,
        coroutineContext.requireClient()
    )
}
