package sk

import io.ktor.client.engine.HttpClientEngineConfig
import okhttp3.OkHttpClient as c0_2

public class c_2 : HttpClientEngineConfig() {

    public var b: c0_2? = null

    /**
     * Assigning a new block drops these defaults: no redirects followed, retry on connection failure.
     */
    public var a_5: (c0_2.Builder.() -> Unit) = {
        followRedirects(false)
        followSslRedirects(false)
        retryOnConnectionFailure(true)
    }
}
