/*
 * Wraps a React Native bridge Promise so callers can resolve it, or reject it with either a plain
 * throwable or a DataSourceError.
 */
package app.reactnative.wizard

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.tencent.weread.ds.hear.DataSourceError
import preload.PreloadState

class PromiseHolder(val promise: Promise) {
    companion object

    fun resolve(value: Any?) = promise.resolve(value)

    fun reject(e: Throwable) = promise.reject(e)

    /** The error's code and message as the promise's, the whole error as its userInfo. */
    fun reject(error: DataSourceError, cause: Throwable) {
        // Arguments.createMap is used only once PreloadState.reactInited is set. Before that, a
        // JavaOnlyMap is built instead.
        val userInfo = (if (PreloadState.reactInited) Arguments.createMap() else JavaOnlyMap()).apply {
            putInt("errorCode", error.errorCode)
            putBoolean("remoteError", error.remoteError)
            putString("errorMsg", error.errorMsg)
        }
        // The numeric errorCode becomes the string code, e.g. -1 becomes "-1".
        promise.reject(error.errorCode.toString(), error.errorMsg, cause, userInfo)
    }
}
