/*
 * Sends a profile update: invoke encodes the given UpdateProfileReq to a JSON string with AppJson
 * and posts it to the mine/update endpoint. It uses the HTTP client from the calling coroutine's
 * context and decodes the reply as a BooleanResponse.
 */
package app.user

import com.tencent.weread.ds.hear.user.UpdateProfileReq
import com.tencent.weread.ds.remote.BooleanResponse
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.encodeToString
import app.network.NetworkHelper
import app.jsonmodel.AppJson
import app.datasource.requireClient
import kotlin.coroutines.coroutineContext

internal class UpdateProfileCall(private val request: UpdateProfileReq) {
    internal suspend fun invoke(): BooleanResponse {
        val url = NetworkHelper.buildUrl("service.placeholder.example", "/mine/update")
        NetworkHelper.ensureInitialized()
        val body = AppJson.json.encodeToString(request)
        val client = coroutineContext.requireClient()
        return client.post(url) { setBody(body) }.body<BooleanResponse>()
    }
}
