/*
 * Decodes the body as an RnGetModelsReq and returns whatever ReactNativeService.getModels gives
 * for it.
 */
package app.reactnative.wizard

import app.chat.decodeAsType
import com.tencent.weread.ds.hear.rn.RnGetModelsReq
import kotlinx.serialization.json.JsonObject

suspend fun GetModelsCoroutine(body: JsonObject): Any? =
    body.decodeAsType<RnGetModelsReq>().let {
        ReactNativeService.getModels(it)
    }
