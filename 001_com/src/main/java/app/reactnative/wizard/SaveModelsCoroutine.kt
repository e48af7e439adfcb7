/*
 * Decodes the body as RnSaveModelsReq, saves it through ReactNativeService.saveModels, and answers
 * BooleanResponse(true) whenever saving returns without throwing.
 */
package app.reactnative.wizard

import app.chat.decodeAsType
import com.tencent.weread.ds.hear.rn.RnSaveModelsReq
import com.tencent.weread.ds.remote.BooleanResponse
import kotlinx.serialization.json.JsonObject

suspend fun SaveModelsCoroutine(body: JsonObject): BooleanResponse =
    body.decodeAsType<RnSaveModelsReq>().apply {
        ReactNativeService.saveModels(this)
    }.let { BooleanResponse(true) }
