/*
 * Runs one blocking OkHttp call, a GET or a HEAD when headOnly is set, and follows redirects by
 * hand. On 300–303, 307 or 308 with a non-empty Location, it stores that URL, rebuilds the request
 * with the same headers, closes the old response and calls itself again. After
 * executeWithRedirects returns, response holds the last response and url holds the last URL
 * requested.
 */
package app.http

import android.text.TextUtils
import app.getLogger2
import java.io.IOException
import java.net.ProtocolException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class HttpRedirectHandler(
    val callFactory: OkHttpClient,
    url: String?,
    val headers: Map<String, String>?,
    val headOnly: Boolean,
) {
    var url: String? = null

    var response: Response? = null
    var redirectCount = 0

    var requestBuilder: Request.Builder? = null

    /**
     * Returns null when url is null, so requestBuilder stays null and executeWithRedirects sets
     * response to null without making a call.
     */
    private fun createRequest(url: String?, headers: Map<String, String>?): Request.Builder? {
        var req: Request.Builder? = null
        if (url != null) {
            if (headOnly) {
                req = Request.Builder()
                req.url(url)
                req.method("HEAD", null)
            } else {
                req = Request.Builder()
                req.url(url)
            }
            if (headers != null) {
                for ((key, value) in headers) {
                    req.addHeader(key, value)
                }
            }
        }
        return req
    }

    init {
        getLogger2().i("OkHttpControl", "OkHttpControl")
        this.url = url
        this.requestBuilder = createRequest(url, headers)
    }

    // 跟随重定向逻辑
    @Throws(IOException::class)
    fun executeWithRedirects() {
        response =
            if (requestBuilder != null) {
                // This is a synchronous call, and a network failure is thrown as IOException to
                // the caller.
                callFactory.newCall(requestBuilder!!.build()).execute()
            } else {
                null
            }
        getLogger2()
            .i("OkHttpControl", "mResponse:" + response?.message + " mUrl:" + url)
        var shouldRedirect = false
        if (response != null) {
            val code3: Int = response!!.code
            getLogger2().i("OkHttpControl", "shouldRedirect:$code3")
            val isRedirectCode: Boolean
            // For example, 302 falls in 300..303 and counts as a redirect, while 304 does not and
            // is returned as it is.
            if (code3 == 307 || code3 == 308) {
                isRedirectCode = true
            } else {
                isRedirectCode = code3 in 300..303
            }
            if (isRedirectCode) {
                // 只有带Location头时才跳转
                val location = response!!.header("Location")
                // If Location is missing or empty, no redirect happens and this response becomes
                // the final one.
                if (!TextUtils.isEmpty(location)) {
                    url = location
                    shouldRedirect = true
                }
            }
        }
        if (shouldRedirect) {
            redirectCount++
            // A loop ends as OkHttp's own follow-ups do: more than 20 redirects is an error.
            if (redirectCount > 20) {
                response?.close()
                throw ProtocolException("Too many redirects: $redirectCount")
            }

            // Get new request with updated URL
            requestBuilder = createRequest(url, headers)

            // 递归执行重定向请求
            response?.close()
            executeWithRedirects()
        }
    }
}
