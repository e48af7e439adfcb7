/*
 * Builds a Ktor OkHttp client on top of an existing OkHttpClient, installing the response JSON
 * feature with no retry policy, plus the request-cost feature. DataSourceJsonClient offers the
 * same call with the OkHttpClient passed as a parameter.
 */
package app.datasource.remote

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient

fun OkHttpClient.createClient(
    logDuringDecodeResp: Boolean,
): HttpClient = HttpClient(OkHttp) {
    engine(EngineConfigurer(this@createClient))
    install(
        "ResponseJsonFeature",
        ResponseJsonFeature(ResponseJsonFeatureConfigurer(logDuringDecodeResp, null)),
    )
    install(
        "RequestCostFeature",
        ClientFeatureConfigurer(logDuringDecodeResp),
    )
}

/** createClient in the form the data source setup calls it. */
object DataSourceJsonClient {
    fun createClient(client: OkHttpClient, logDuringDecodeResp: Boolean): HttpClient =
        client.createClient(logDuringDecodeResp)
}
