package app.datasource.remote

import ok.f_2
import ok.g_2
import sync.SyncKeyFeatureInstaller
import up.c0_2

/**
 * Applied to each client configuration. The useJsonFeature flag is passed to both the JSON
 * response feature and the cost feature.
 */
class HttpClientConfigurer(private val useJsonFeature: Boolean, private val engineConfig: c0_2) : Function1<g_2, Unit> {
    override fun invoke(httpClient2: g_2) {
        // http
        httpClient2.d = f_2(httpClient2.d) {
            b = engineConfig
        }
        // json
        // customize json parse
        httpClient2.a(
            "ResponseJsonFeature",
            ResponseJsonFeature.configureResponseJson({
                attribute(Keys.useJson, useJsonFeature)
            })
        )
        // add sync key
        httpClient2.a("SyncKeyRequestFeature", SyncKeyFeatureInstaller)
        // cost calculate
        httpClient2.a(
            "RequestCostFeature", ClientFeatureConfigurer(
                useJsonFeature
            )
        )

    }
}
