package sk

import io.ktor.client.engine.HttpClientEngineConfig
import okhttp3.OkHttpClient

public class c_2 : HttpClientEngineConfig() {

    public var b: OkHttpClient? = null

    /**
     * Assigning a new block drops these defaults: no redirects followed, retry on connection failure.
     */
    public var a_5: (OkHttpClient.Builder.() -> Unit) = {
        followRedirects(false)
        followSslRedirects(false)
        retryOnConnectionFailure(true)
    }
}
