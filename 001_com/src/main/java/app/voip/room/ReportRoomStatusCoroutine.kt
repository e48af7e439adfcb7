/*
 * Sends a room status report as a JSON POST and decodes the reply as a BooleanResponse. invoke
 * checks the network, serializes the request with AppJson, builds the request on the HTTP client
 * from the calling coroutine's context and returns the decoded body.
 */
package app.voip.room

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import app.jsonmodel.AppJson
import com.tencent.weread.ds.hear.voip.room.ReportRoomStatusReq
import com.tencent.weread.ds.remote.BooleanResponse
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.client.call.body
import kotlinx.serialization.encodeToString
import kotlin.coroutines.coroutineContext
import kotlin.reflect.typeOf
import kotlin.reflect.javaType

class ReportRoomStatusCoroutine(private val req: ReportRoomStatusReq) {
    @OptIn(ExperimentalStdlibApi::class)
    suspend operator fun invoke(): BooleanResponse {
        val url = DataSourceClient.buildRnRequest("service.placeholder.com", "/room/reportstatus")
        val statusReq = req
        DataSourceClient.checkNetwork()
        val payload = AppJson.json.encodeToString(statusReq)
        // requireClient reads the client from the current coroutine context, so invoke must run in
        // a context that carries one.
        val client = coroutineContext.requireClient()
        val builder = HttpRequestBuilder()
        builder.url.takeFrom(url)
        // With expectSuccess off, a non-2xx status does not throw here, and the body is still
        // decoded as BooleanResponse.
        builder.expectSuccess = false
        builder.setBody(payload)
        val response = HttpStatement(builder.apply { method = HttpMethod.Post }, client).execute()
        val call = response.call
        val type = typeOf<BooleanResponse>()
        return call.body<BooleanResponse>()
    }
}
