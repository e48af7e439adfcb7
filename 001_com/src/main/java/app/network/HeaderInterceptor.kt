/*
 * Rewrites each outgoing OkHttp request with the app's common headers and passes it down the
 * chain. These are the app and build versions, the channel id from ChannelManager, a rebuilt
 * User-Agent, and fixed beta, device and platform values.
 */
package app.network

import app.channel.ChannelManager
import app.network.AppHeaders
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent

/**
 * Interceptor for updating common headers for any network request.
 */
class HeaderInterceptor : Interceptor, KoinComponent {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val originalBuilder = original.newBuilder()

        // addHeader appends rather than replaces, so the existing User-Agent is removed first;
        // without this step the request would carry two User-Agent values.
        originalBuilder.removeHeader("User-Agent")
        originalBuilder.addHeader("appver", AppHeaders.appVersion)
        originalBuilder.addHeader("basever", AppHeaders.getBuildVersion())
        originalBuilder.addHeader("beta", "0")
        originalBuilder.addHeader("channel", "" + ChannelManager.getChannelId())
        originalBuilder.addHeader("User-Agent", AppHeaders.buildUserAgent())
        originalBuilder.addHeader("device", "")
        originalBuilder.addHeader("platform", "1")
        return chain.proceed(originalBuilder.build())
    }
}
