/*
 * Decodes the request into RnSelectModelsReq and returns ReactNativeService.selectObjects for its
 * type, ids, standard and withExtra fields.
 */
package app.reactnative.wizard

import com.tencent.weread.ds.hear.rn.RnSelectModelsReq
import kotlinx.serialization.json.JsonObject

object RnSelectModelsLambda {
    suspend operator fun invoke(request: JsonObject): Any {
        val req = request.asData<RnSelectModelsReq>()
        return ReactNativeService.selectObjects(req.type, req.ids, req.standard, req.withExtra)
    }
}
