/*
 * Registers a handler that returns a freshly computed device id hash for each call.
 */
package app.reactnative.wizard

import app.trackprogress.TrackProgressService
import com.tencent.weread.ds.hear.rn.RnDeviceIdHashResp
import kotlinx.serialization.json.JsonObject

object DeviceIdHashRegistrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        // The request body is not used
        method.setHandler { _: JsonObject ->
            RnDeviceIdHashResp(TrackProgressService.computeDeviceIdHash())
        }
    }
}
