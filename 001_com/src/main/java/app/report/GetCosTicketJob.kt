/*
 * Fetches the ticket that CosUploader decrypts. getCosTicket builds the URL, checks the network
 * first, sends a GET through the secondary client from the data source config, and decodes the
 * response body as TikStamp.
 */
package app.report

import app.datasource4.DataSourceContext
import app.network.NetworkHelper
import kotlin.reflect.typeOf
import com.tencent.weread.ds.hear.report.TikStamp
import kotlin.reflect.javaType
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.util.reflect.typeInfoImpl

@OptIn(ExperimentalStdlibApi::class)
suspend fun getCosTicket(): TikStamp {
    val url = NetworkHelper.buildUrl("files.example", "/river/tik")
    NetworkHelper.checkNetwork()
    val client = DataSourceContext.getConfig().network.secondary
    val builder = HttpRequestBuilder()
    builder.url.takeFrom(url)
    // With expectSuccess off, an error status does not throw here and the body is still decoded;
    // the caller catches a blank stamp.
    builder.expectSuccess = false
    val statement = HttpStatement(builder.apply { method = HttpMethod.Get }, client)
    val call = statement.execute().call
    val type = typeOf<TikStamp>()
    return call.body(typeInfoImpl(type.javaType, TikStamp::class, type)) as TikStamp
}
