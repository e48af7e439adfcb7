package app.di2

import app.central.PrefsProvider
import app.httpdns.HostStats
import app.httpdns.HttpDns.HttpDnsBuilder
import app.di.ServiceKeys
import app.network.HostRouteInterceptor
import okhttp3.OkHttpClient
import org.koin.core.scope.Scope

class HttpDnsModuleInit(private val scope: Scope) : (HttpDnsBuilder) -> Unit {
    override fun invoke(builder: HttpDnsBuilder) {
        // Cached preferences live under this store name. Renaming it starts from an empty store.
        builder.prefs = HttpDnsPreferences(scope.get(PrefsProvider::class, null, null), "mmvk_httpdns")
        // The HTTP DNS requests go out on the base client, routed like the app's other requests.
        builder.cacheConfig = scope.get<OkHttpClient>(OkHttpClient::class, ServiceKeys.baseOkHttpClient, null).newBuilder()
            .addInterceptor(scope.get<HostRouteInterceptor>(HostRouteInterceptor::class))
        builder.sourceType = HttpDnsHostFilter()
        builder.logger = LogcatLogger()
        // The connect stats the network listener records, so its blocked addresses reach the lookups.
        builder.timeouts = scope.get(HostStats::class)
    }
}
