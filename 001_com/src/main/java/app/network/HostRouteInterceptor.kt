/*
 * Redirects requests by host. The service, deploy and fe-config hosts are swapped for the scheme,
 * host and port that EndPointUrls returns for each route. When EndPointUrls.server is set, every
 * other host is sent there too; otherwise the request passes through unchanged. Path, query and
 * headers are kept, because only the scheme, host and port are replaced on a builder of the
 * original URL.
 */
package app.network

import app.bonus.EndPointUrls
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor for changing url scheme, host and port according to network server routing.
 */
class HostRouteInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        try {
            val serviceUrl = original.url.host
            return if (serviceUrl == EndPointUrls.serviceUrl.host) {
                val target = EndPointUrls.routedServiceUrl()
                val url = original.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
                chain.proceed(original.newBuilder().url(url).build())
            } else if (serviceUrl == EndPointUrls.deployUrl.host) {
                val target = EndPointUrls.routedDeployUrl()
                val url = original.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
                chain.proceed(original.newBuilder().url(url).build())
            } else if (serviceUrl == EndPointUrls.feConfigUrl.host) {
                val target = EndPointUrls.routedFeConfigUrl()
                val url = original.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
                chain.proceed(original.newBuilder().url(url).build())
            } else if (EndPointUrls.server != null) {
                // With a server set, the other hosts go to it too: no request leaves this machine.
                val target = EndPointUrls.server!!
                val url = original.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
                chain.proceed(original.newBuilder().url(url).build())
            } else {
                // chain.request() is the same original request, forwarded untouched.
                chain.proceed(chain.request())
            }
        } catch (e: Throwable) {
            // IOExceptions are rethrown as they are, so they are not wrapped twice. Any other
            // throwable, such as one from the routing lookups, is wrapped, so callers see every
            // failure as the IOException type that OkHttp's call APIs declare.
            if (e is IOException) {
                throw e
            }
            throw IOException(e)
        }
    }
}
