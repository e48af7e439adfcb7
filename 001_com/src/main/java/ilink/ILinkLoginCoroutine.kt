/*
 * Sends a GET to the ilinklogin path and deserializes the reply body as LoginResp.
 */
package ilink

import app.datasource.remote.DataSourceClient
import app.datasource.requireClient
import io.ktor.client.call.body
import com.tencent.weread.ds.hear.ilink.LoginResp
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import kotlin.coroutines.coroutineContext
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun loginILink(): LoginResp {
    // DataSourceClient builds the request URL from host and path; takeFrom copies it into the Ktor
    // builder below.
    val request = DataSourceClient.buildRnRequest(
        host = "service.placeholder.com",
        path = "/ilinklogin"
    )
    DataSourceClient.checkNetwork()
    val client = coroutineContext.requireClient()
    val builder = HttpRequestBuilder()
    builder.url.takeFrom(request)
    // With expectSuccess off, Ktor does not throw on a non-2xx status, so a reply with any status
    // reaches the body decode below.
    builder.expectSuccess = false
    val call = HttpStatement(builder.apply { method = HttpMethod.Get }, client)
    val response = call.execute()
    val httpCall = response.call
    val type = typeOf<LoginResp>()
    return httpCall.body<LoginResp>()
}
