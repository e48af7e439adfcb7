/*
 * Posts a follow-state change for a set of user ids to the friend follow endpoint. invoke builds
 * the URL, encodes a FriendFollowReq with AppJson, takes the HTTP client from the calling
 * coroutine's context, and decodes the reply as FriendFollowResp.
 */
package app.user

import com.tencent.weread.ds.hear.user.FriendFollowReq
import com.tencent.weread.ds.hear.user.FriendFollowResp
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.encodeToString
import app.network.NetworkHelper
import app.jsonmodel.AppJson
import app.datasource.requireClient
import kotlin.coroutines.coroutineContext

internal class OperateFollowStateCall(
    private val ids: Set<Long>,
    private val state: Int) {
    internal suspend fun invoke(): FriendFollowResp {
        val url = NetworkHelper.buildUrl("service.placeholder.example", "/friend/follow")
        val req = FriendFollowReq(ids, state)
        NetworkHelper.ensureInitialized()
        // The request goes out as this pre-encoded JSON string.
        val body = AppJson.json.encodeToString(req)
        val client = coroutineContext.requireClient()
        return client.post(url) { setBody(body) }.body<FriendFollowResp>()
    }
}
