/*
 * Calls the subscription HTTP endpoints on one host: a full list, a count-limited sync list, a
 * total count and a posted update. Each call builds its URL, runs beforeRequest, then sends the
 * request with a client taken from the current coroutine context. Every request turns off
 * expectSuccess, so a non-2xx status does not throw, and the body is still decoded as the response
 * type.
 */
package app.subscribe.remote

import com.tencent.weread.ds.hear.subscibe.SubscribeListResp
import com.tencent.weread.ds.hear.subscibe.SubscribeTotalCountResp
import com.tencent.weread.ds.hear.subscibe.SubscribeUpdateResp
import com.tencent.weread.ds.hear.subscibe.UpdateSubscribeReq
import app.album.AlbumUpdateSubscribeAction
import app.getCurrentSession
import app.datasource.client
import app.datasource.jsonClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.encodedPath
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import app.jsonmodel.AppJson
import app.datasource.remote.beforeRequest
import app.datasource.remote.buildUrl
import app.datasource.remote.parameter

object SubscribeRemoteService {

    /**
     * This is built once, when the object is first used, and every call to list shares it.
     */
    val LIST_URL: Url = buildUrl("service.placeholder.com", "/subscribe/list")

    suspend fun list(): SubscribeListResp {
        val url = LIST_URL
        beforeRequest()
        return jsonClient(coroutineContext).get(url) {
            expectSuccess = false
        }.body()
    }

    /**
     * Uses the same list path as list, passing syncShelf 1 and the caller's count through
     * parameter.
     */
    suspend fun listByDiff(count: Int): SubscribeListResp {
        val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
            encodedPath = "/subscribe/list"
            parameter("syncShelf", 1)
            parameter("count", count)
        }.build()
        beforeRequest()
        return jsonClient(coroutineContext).get(url) {
            expectSuccess = false
        }.body()
    }

    /**
     * 获取关注列表（数量）
     */
    suspend fun listCount(): SubscribeTotalCountResp {
        val url = URLBuilder(URLProtocol.HTTPS, "service.placeholder.com").apply {
            encodedPath = "/subscribe/list"
            parameter("getTotalCount", "1")
        }.build()
        beforeRequest()
        // Unlike the two list calls, this uses client rather than jsonClient.
        return client(coroutineContext).get(url) {
            expectSuccess = false
        }.body()
    }

    /** Sends the recorded subscribe actions one after another; a failed one is left for offline work. */
    suspend fun sendSubscribeActions(actions: List<AlbumUpdateSubscribeAction>) {
        // Runs the actions one at a time in list order; if one execute throws, the actions after
        // it are not run.
        actions.forEach { it.execute() }
    }

    /**
     * Switches to the current session's dispatcher first, so building the URL, encoding and
     * posting all run there.
     */
    suspend fun update(
        req : UpdateSubscribeReq,
    ): SubscribeUpdateResp =
        withContext(getCurrentSession().dispatcher()) {
            val url = buildUrl("service.placeholder.com", "/subscribe/update")
            beforeRequest()
            // Serializes the request to a string with AppJson.defaultJson before the post, then
            // sends that string as the body.
            val body = AppJson.defaultJson.encodeToString(req)
            // the continuation's own context, not the scope's
            client(kotlin.coroutines.coroutineContext).post(url) {
                expectSuccess = false
                setBody(body)
            }.body()
        }
}
