package sync

import al.HttpMethod
import app.getLogger2
import ok.e_2
import wk.HttpRequestPipeline

/**
 * GET 请求发出前，把本地保存的 synckey 加到 url 的 query 里
 */
object SyncKeyFeatureInstaller : Function1<e_2, Unit> {
    override fun invoke(scope: e_2) {
        scope.e.f(HttpRequestPipeline.i) {
            val url = context.a_5
            val method = context.b
            // Non-GET requests keep their URL unchanged.
            if (method != HttpMethod.Get) {
                getLogger2().w("SyncKeyRequestFeature", "install: not get method ignored, ${n6.f_2.w(context.a_5)} ${context.b}")
                return@f
            }
            // Also rewrites the URL's synckey parameter with the stored value.
            val key = SyncKeyService.syncKey(url)
            // Zero means no key is stored. Only then does the clear sync data header stay on the
            // request.
            if (key != 0L) {
                /**
                 * when a request have sync key, it will not have clear sync data flag
                 */
                context.c.b.remove("hear-clear-sync-data")
            }
        }
    }

}
