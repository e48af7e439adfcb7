package app.di2

import app.central.PrefsProvider
import app.httpdns.HttpDns.HttpDnsBuilder
import app.di.ServiceKeys
import okhttp3.OkHttpClient
import org.koin.core.scope.Scope

class HttpDnsModuleInit(private val scope: Scope) : (HttpDnsBuilder) -> Unit {
    override fun invoke(builder: HttpDnsBuilder) {
        // Cached preferences live under this store name. Renaming it starts from an empty store.
        builder.prefs = HttpDnsPreferences(scope.get(PrefsProvider::class, null, null), "mmvk_httpdns")
        // The cache config is read from the OkHttpClient qualified as common.
        builder.cacheConfig = scope.get<OkHttpClient>(OkHttpClient::class, ServiceKeys.common, null).b()
        builder.sourceType = HttpDnsSourceType()
        builder.logger = LogcatLogger()
    }
}
