/*
 * Carries one React Native bridge call in coroutine context, found through the ResolverKey
 * companion, with its name, params and promise. resolveWith turns the result into JSON objects and
 * then writable maps, rejecting the promise if that conversion throws; rejectWith turns the
 * throwable into a DataSourceError and rejects with it.
 */
package app.reactnative.wizard

import app.json.JsonUtils
import app.jsonmodel.AppJson
import app.jsonmodel.toDisplayString
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyArray
import com.tencent.weread.ds.hear.DataSourceError
import datasource.result.toErrorResult
import kotlinx.serialization.json.JsonObject
import preload.PreloadState
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class PromiseResolver(
    val name: String,
    private val tag: String?,
    val params: JsonObject,
    private val promise: PromiseHolder,
) : AbstractCoroutineContextElement(ResolverKey) {
    companion object ResolverKey : CoroutineContext.Key<PromiseResolver>

    /** The RN app the call came from (the tag it was made with). */
    val rnAppId: String? get() = tag

    /**
     * A JsonObject passes through unchanged; anything else is encoded with AppJson, then handed to
     * JsonUtils.getJsonObject.
     */
    private fun Any?.toJson(): JsonObject = when (this) {
        is JsonObject -> this
        else -> JsonUtils.getJsonObject(AppJson.encodeToJsonElement(this))
    }

    /**
     * Error code, remote error and message come from toErrorResult; the original throwable goes
     * along as the cause and is logged with the params.
     */
    fun rejectWith(e: Throwable) {
        val error = e.toErrorResult<Any?>()
        promise.reject(
            DataSourceError(
                error.errorCode,
                error.remoteError,
                error.errorMsg
            ), e
        )
        app.logger.warn(
            "CoroutineReactNativeContext",
            "rejectBy: failed $name param=${params.toDisplayString()}",
            throwable = e
        )
    }

    fun resolveWith(result: Any?) {
        // 集合输出
        if (result is Iterable<*>) {
            val jsonResult = result.map { it?.toJson() }
            try {
                // A native-backed array from Arguments is built only once PreloadState.reactInited
                // is set; before that a JavaOnlyArray is used.
                val array = (if (PreloadState.reactInited) Arguments.createArray() else JavaOnlyArray()).apply {
                    jsonResult.forEach { pushMap(it?.toWritableMap()) }
                }
                promise.resolve(array)
            } catch (e: Throwable) {
                app.logger.warn("ReactNativePromise", "resolve: parse map failed", throwable = e)
                promise.reject(e)
            }
            // Logged whether the promise was resolved or rejected; limit = 10 prints at most ten
            // items followed by "...".
            app.logger.info(
                "CoroutineReactNativeContext",
                "resolveWith: iterable $name ${jsonResult.joinToString(limit = 10) { it?.toDisplayString() ?: "null" }}"
            )
            return
        }
        val jsonResult = result.toJson()
        try {
            promise.resolve(jsonResult.toWritableMap())

        } catch (e: Throwable) {
            app.logger.warn("ReactNativePromise", "resolve: parse map failed", throwable = e)
            promise.reject(e)
        }
        app.logger.info(
            "CoroutineReactNativeContext",
            "resolveWith: single $name ${jsonResult.toDisplayString()}"
        )
    }
}
