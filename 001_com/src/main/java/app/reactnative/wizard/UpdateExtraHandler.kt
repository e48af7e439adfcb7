package app.reactnative.wizard

import com.tencent.weread.ds.hear.rn.RnUpdateExtraReq
import kotlinx.serialization.json.JsonObject

object UpdateExtraHandler : suspend (JsonObject) -> Unit {

    override suspend fun invoke(body: JsonObject) {
        val req = body.toBean<RnUpdateExtraReq>()

        // Forwards req.extras unchanged and returns nothing to the caller.
        ReactNativeService.updateExtras(req.extras)
    }
}
