/*
 * Registers an enabled, non-synchronous handler that decodes the body and runs an HTTP GET through
 * ReactNativeService. On a SyncKeyException the response carried by the exception is parsed
 * instead. If that parse fails too, the parse error is logged and the original SyncKeyException is
 * rethrown.
 */
package app.reactnative.wizard

import app.getLogger2
import com.tencent.weread.ds.hear.rn.RnHttpGetReq
import com.tencent.weread.ds.sync.SyncKeyException

object HttpGetRegistrar : (MethodBuilder) -> Unit {

    override fun invoke(builder: MethodBuilder) {
        builder.isSynchronous = false
        builder.isEnabled = true
        builder.setHandler { body ->
            val req = body.toBean<RnHttpGetReq>()
            try {
                ReactNativeService.executeHttpGet(req)
            } catch (error: SyncKeyException) {
                // Fall back to the original response carried by the exception
                getLogger2().e("RnApis", "httpGet: sync key equals ${error.message}")
                try {
                    // True fills the slot where SyncAlbumListHandler passes isSyncSuccess, so the
                    // fallback body is parsed as a successful sync.
                    ReactNativeService.parseResponse(error.originResp, true)
                } catch (parseError: Throwable) {
                    getLogger2().logThrowable("RnApis", "httpGet: decode origin data failed", parseError)
                    throw error
                }
            }
        }
    }
}
