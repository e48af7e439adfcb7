package sync

import io.ktor.http.HttpMethod
import app.getLogger2
import io.ktor.client.HttpClient
import io.ktor.http.encodedPath
import io.ktor.client.request.HttpRequestPipeline

/**
 * GET 请求发出前，把本地保存的 synckey 加到 url 的 query 里
 */
object SyncKeyFeatureInstaller : Function1<HttpClient, Unit> {
    override fun invoke(scope: HttpClient) {
        scope.requestPipeline.intercept(HttpRequestPipeline.Before) {
            val url = context.url
            val method = context.method
            // Non-GET requests keep their URL unchanged.
            if (method != HttpMethod.Get) {
                getLogger2().w("SyncKeyRequestFeature", "install: not get method ignored, ${context.url.encodedPath} ${context.method}")
                return@intercept
            }
            // Also rewrites the URL's synckey parameter with the stored value.
            val key = SyncKeyService.syncKey(url)
            // Zero means no key is stored. Only then does the clear sync data header stay on the
            // request.
            if (key != 0L) {
                /**
                 * when a request have sync key, it will not have clear sync data flag
                 */
                context.headers.remove("hear-clear-sync-data")
            }
        }
    }

}
