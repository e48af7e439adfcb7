package sk

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngine

/**
 * The engine a_2 makes: c_2 holds the same settings as ktor's OkHttpConfig, so they are carried
 * over and ktor's own OkHttp engine does the work.
 */
internal fun d_2(settings: c_2): HttpClientEngine = OkHttpEngine(OkHttpConfig().apply {
    preconfigured = settings.b
    config(settings.a_5)
    threadsCount = settings.threadsCount
    pipelining = settings.pipelining
    proxy = settings.proxy
})
