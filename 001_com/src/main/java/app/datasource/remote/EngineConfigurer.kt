/*
 * Makes the Ktor OkHttp engine run on a given, already built OkHttpClient.
 */
package app.datasource.remote

import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.OkHttpClient

class EngineConfigurer(private val engine: OkHttpClient) : (OkHttpConfig) -> Unit {
    override fun invoke(config: OkHttpConfig) {
        config.preconfigured = engine
    }
}
