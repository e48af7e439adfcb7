/*
 * Bridges React Native HTTP calls to OkHttp. getCGI and postCGI read a "path" string and an
 * optional "params" map from the JS arguments. They launch a coroutine on the caller's lifecycle
 * scope on the IO dispatcher and settle the Promise with either the response body text or a
 * rejection message. The private suspend overloads resolve the path against the service base URL
 * and attach the map as query parameters (GET) or as a JSON body (POST). They then execute the
 * call synchronously. The public methods route through the shared lazy instance rather than the
 * receiver.
 */
package com.tencent.wehear.reactnative.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.activity.LogTagOwner
import app.bonus.EndPointUrls
import app.central.AccountManager
import app.central.AppLoggers
import app.di.ServiceKeys
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tencent.wehear.module.feature.FeaturePodcastProfileAuthorVid
import com.tencent.wehear.reactnative.ext.getMapSafe
import com.tencent.wehear.reactnative.ext.getStringSafe
import com.tencent.wehear.reactnative.modules.handleMissingParam
import com.tencent.weread.component.feature.Features
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class RNNetworkRequest : LogTagOwner, KoinComponent {

    private val authService: AccountManager by inject()

    /**
     * Evaluated on every access, so a change of current account between calls switches clients
     * without rebuilding this object.
     */
    private val okHttpClient: OkHttpClient
        get() {
            val current = authService.getCurrentAccount()
            // With no current account, or no session client bound to it, falls back to the
            // session-free client from Koin.
            return current?.getOrNull(qualifier = ServiceKeys.sessionOkHttpClient) ?:
                get<OkHttpClient>(ServiceKeys.sessionFreeOkHttpClient)
        }

    private fun httpUrlBuilder(url: String): HttpUrl.Builder {
        // OkHttp resolves url as a link relative to the base, so "/mine/fans" replaces the base
        // path. A result that is not a well-formed HTTP(S) URL gives null and becomes the
        // exception.
        return EndPointUrls.buildServiceUrl().newBuilder(url)
                ?: throw IllegalArgumentException("httpUrlBuilder() error: url:$url")
    }

    // JS numbers arrive as Double; whole values are sent without a fraction.
    private fun parseValueFromJS(key: String, value: Any): String {
        if (value is Double) {
            // A whole Double such as 3.0 becomes "3" instead of "3.0". A fractional value such as
            // 2.5 is logged and still sent as "2.5".
            if (ceil(value) == value) {
                return value.toLong().toString()
            } else {
                AppLoggers.fileLogger.error(TAG, "suspicious params: $key:$value")
            }
        }
        return value.toString()
    }

    fun getCGI(lifecycleOwner: LifecycleOwner?, params: ReadableMap, promise: Promise) {
        // Without a path, nothing is launched and no request is made.
        val url = params.getStringSafe("path") ?: run {
            handleMissingParam("path", promise)
            return
        }
        if (lifecycleOwner == null) {
            promise.reject("No lifecycleOwner")
            return
        }
        val queries = params.getMapSafe("params")
        // The coroutine belongs to the owner's lifecycleScope, so it is cancelled when that owner
        // is destroyed.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // This first try covers building and executing the request. The second try covers
            // checking and reading the response.
            val resp = try {
                instance.getCGI(url, queries)
            } catch (e: Exception) {
                promise.reject("getCGI url($url) fail with exception:$e")
                return@launch
            }

            try {
                // Any non-2xx status rejects with the HTTP code, e.g. a 404 rejects with "...fail
                // with code:404".
                if (!resp.isSuccessful) {
                    resp.close()
                    promise.reject("getCGI url($url) fail with code:${resp.code}")
                    return@launch
                }
                val body = resp.body
                if (body == null) {
                    promise.resolve(null)
                    return@launch
                }
                // ResponseBody.string() reads the whole body as text and closes the response.
                promise.resolve(body.string())
            } catch (e: Exception) {
                promise.reject("getCGI url($url) fail with exception:$e")
            }
        }
    }

    /**
     * Mirrors getCGI step for step, but the "params" map is sent as a JSON POST body instead of as
     * query parameters.
     */
    fun postCGI(lifecycleOwner: LifecycleOwner?, params: ReadableMap, promise: Promise) {
        val url = params.getStringSafe("path") ?: run {
            handleMissingParam("path", promise)
            return
        }
        if (lifecycleOwner == null) {
            promise.reject("No lifecycleOwner")
            return
        }
        val postBody = params.getMapSafe("params")
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val resp = try {
                instance.postCGI(url, postBody)
            } catch (e: Exception) {
                promise.reject("postCGI url($url) fail with exception:$e")
                return@launch
            }
            try {
                if (!resp.isSuccessful) {
                    resp.close()
                    promise.reject("postCGI url($url) fail with code:${resp.code}")
                    return@launch
                }
                val body = resp.body
                if (body == null) {
                    promise.resolve(null)
                    return@launch
                }
                promise.resolve(body.string())
            } catch (e: Exception) {
                promise.reject("postCGI url($url) fail with exception:$e")
            }
        }
    }

    private suspend fun getCGI(
        url: String,
        queries: ReadableMap?
    ): Response {
        return withContext(Dispatchers.IO) {
            val urlBuilder = httpUrlBuilder(url)
            // Each map entry becomes one query parameter, with numeric values normalised by
            // parseValueFromJS.
            queries?.toHashMap()?.forEach { (k, v) ->
                urlBuilder.addQueryParameter(k, parseValueFromJS(k, v))
            }
            // Only these three paths get authorVid from the feature flag. addQueryParameter
            // appends, so a JS-supplied authorVid would be sent alongside it.
            if (url == "/mine/podcasts" || url == "/mine/fans" || url == "/mine/dashboard") {
                val authorVid: String? = Features.get(FeaturePodcastProfileAuthorVid::class.java)
                if (!authorVid.isNullOrBlank()) {
                    urlBuilder.addQueryParameter("authorVid", authorVid)
                }
            }

            val newRequest = Request.Builder().url(urlBuilder.build())
            // execute() blocks until the response headers arrive. The caller owns the returned
            // Response and must close it.
            okHttpClient.newCall(newRequest.build()).execute()
        }
    }

    private suspend fun postCGI(url: String, postBody: ReadableMap?): Response {
        return withContext(Dispatchers.IO) {
            val urlBuilder = httpUrlBuilder(url)
            val mutableRequest = Request.Builder()
            mutableRequest.url(urlBuilder.build())
            // A null postBody still posts, with an empty JSON-typed body.
            mutableRequest.post(postBody.toRequestBody())
            okHttpClient.newCall(mutableRequest.build()).execute()
        }
    }

    companion object {

        /**
         * The lazy delegate is synchronized by default, so concurrent first calls create a single
         * instance.
         */
        val instance: RNNetworkRequest by lazy { RNNetworkRequest() }
        val READ_SIZE = 4096L
    }
}
