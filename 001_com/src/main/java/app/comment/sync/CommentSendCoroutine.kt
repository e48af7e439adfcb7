/*
 * Posts a ready-made comment send request as JSON to the review comment endpoint through the
 * client in the coroutine context and returns the decoded send response; it is visible only inside
 * its module.
 */
package app.comment.sync

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.comment.CommentSendReq
import com.tencent.weread.ds.hear.comment.CommentSendResp
import kotlin.coroutines.coroutineContext

internal suspend fun sendCommentRemote(request: CommentSendReq): CommentSendResp {
    val builder = DataSourceClient.buildRnRequest("service.example", "/review/comment")
    val content = request
    // The request object is sent unchanged, after the network check.
    DataSourceClient.checkNetwork()
    return AppJson.post(builder, content, coroutineContext.requireClient())
}
