/*
 * Configures a Ktor client on the OkHttp engine. It hands the engine a prebuilt OkHttpClient, then
 * installs JSON response parsing, sync-key request handling and request cost tracking, each under
 * a string name. The same useJsonFeature flag is passed to both the JSON configurer and the cost
 * feature configurer.
 */
package app.datasource.remote

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttpConfig
import sync.SyncKeyFeatureInstaller
import okhttp3.OkHttpClient

class HttpClientConfigurer(private val useJsonFeature: Boolean, private val engineConfig: OkHttpClient) : Function1<HttpClientConfig<OkHttpConfig>, Unit> {
    override fun invoke(httpClient2: HttpClientConfig<OkHttpConfig>) {
        // http
        httpClient2.engine {
            // The engine reuses the given OkHttpClient rather than building its own, so that
            // client's own settings apply to every call.
            preconfigured = engineConfig
        }
        // json
        // customize json parse
        httpClient2.install(
            "ResponseJsonFeature",
            ResponseJsonFeature(DefaultResponseJsonConfigurer(useJsonFeature, null))
        )
        // add sync key
        httpClient2.install("SyncKeyRequestFeature", SyncKeyFeatureInstaller)
        // cost calculate
        httpClient2.install(
            "RequestCostFeature", ClientFeatureConfigurer(
                useJsonFeature
            )
        )

    }
}
