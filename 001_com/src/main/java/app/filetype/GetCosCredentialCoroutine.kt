/*
 * Fetches a COS credential with an HTTPS GET on the current session's dispatcher. The URL is built
 * from a fixed host and path, a mode parameter taken from the item's order and whatever the item
 * adds itself. The reply is then decoded as GetCosCredentialResp.
 */
package app.filetype

import app.datasource.requireClient
import app.getCurrentSession
import kotlinx.coroutines.withContext
import app.network.NetworkHelper
import com.tencent.weread.ds.hear.upload.GetCosCredentialResp
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.encodedPath
import io.ktor.util.reflect.typeInfoImpl
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
suspend fun getCosCredential(req: FileTypeItemBase): GetCosCredentialResp = withContext(getCurrentSession().dispatcher()) {
    val u = URLBuilder(URLProtocol.HTTPS, "service.placeholder.example")
    u.encodedPath = "/tscos/getcredential"
    NetworkHelper.addParam(u, "mode", req.order)

    req.addTo(u)
    val url = u.build()
    NetworkHelper.checkNetwork()
    // The client is read from the coroutine context, which withContext keeps from the caller apart
    // from the dispatcher.
    val client = kotlin.coroutines.coroutineContext.requireClient()
    val builder = HttpRequestBuilder()
    builder.url.takeFrom(url)
    // Status validation is off, so the client does not reject a non-2xx reply and its body still
    // reaches the decoding below.
    builder.expectSuccess = false
    val call = HttpStatement(builder.apply { method = HttpMethod.Get }, client).execute().call
    // Reads the response body as GetCosCredentialResp
    val type = typeOf<GetCosCredentialResp>()
    call.body(typeInfoImpl(type.javaType, GetCosCredentialResp::class, type)) as GetCosCredentialResp
}
