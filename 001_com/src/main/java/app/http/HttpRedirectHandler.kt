package app.http

import android.text.TextUtils
import app.getLogger2
import java.io.IOException
import up.c0_2
import up.e0_2
import up.h0_2
import yp.e_2

class HttpRedirectHandler(
    val callFactory: c0_2,
    url: String?,
    val headers: Map<String, String>?,
    val headOnly: Boolean,
) {
    var url: String? = null

    var response: h0_2? = null
    var redirectCount = 0

    var requestBuilder: e0_2.a_2? = null

    private fun createRequest(url: String?, headers: Map<String, String>?): e0_2.a_2? {
        var req: e0_2.a_2? = null
        if (url != null) {
            if (headOnly) {
                req = e0_2.a_2()
                req.k(url)
                req.g("HEAD", null)
            } else {
                req = e0_2.a_2()
                req.k(url)
            }
            if (headers != null) {
                for ((key, value) in headers) {
                    req.a(key, value)
                }
            }
        }
        return req
    }

    init {
        getLogger2().wrapString("OkHttpControl", "OkHttpControl")
        this.url = url
        this.requestBuilder = createRequest(url, headers)
    }

    // 跟随重定向逻辑
    @Throws(IOException::class)
    fun executeWithRedirects() {
        response =
            if (requestBuilder != null) {
                (callFactory.a(requestBuilder!!.b()) as e_2).execute()
            } else {
                null
            }
        getLogger2()
            .wrapString("OkHttpControl", "mResponse:" + response!!.d + " mUrl:" + url)
        var shouldRedirect = false
        if (response != null) {
            val code3: Int = response!!.e
            getLogger2().wrapString("OkHttpControl", "shouldRedirect:$code3")
            val isRedirectCode: Boolean
            if (code3 == 307 || code3 == 308) {
                isRedirectCode = true
            } else {
                isRedirectCode = code3 in 300..303
            }
            if (isRedirectCode) {
                // 只有带Location头时才跳转
                val location = h0_2.b(response!!, "Location", null, 2)
                if (!TextUtils.isEmpty(location)) {
                    url = location
                    shouldRedirect = true
                }
            }
        }
        if (shouldRedirect) {
            redirectCount++

            // Get new request with updated URL
            requestBuilder = createRequest(url, headers)

            // 递归执行重定向请求
            executeWithRedirects()
        }
    }
}
