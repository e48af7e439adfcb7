package app.reactnative.wizard

import app.datasource.remote.ModelUpdateBridge
import app.jsonmodel.JsonNormalizeFormat
import app.jsonmodel.parseJson
import com.tencent.weread.ds.hear.rn.RnUpsertReq
import com.tencent.weread.ds.hear.rn.RnUpsertResp
import kotlinx.serialization.json.jsonObject

/**
 * upsertObjects: stores the typed objects of data by req.standard and answers the normalized
 * object; in select mode the local ids in it are read back into full objects. A null data or
 * standard stores nothing and answers a null normalized object.
 */
object UpsertObjectsRegistrar : (RnMethodBuilder) -> Unit {
    override operator fun invoke(method: RnMethodBuilder) {
        method.setHandler { body ->
            val req = body.toBean<RnUpsertReq>()
            val data = req.data ?: return@setHandler RnUpsertResp(null)
            val standard = req.standard ?: return@setHandler RnUpsertResp(null)
            val format = JsonNormalizeFormat(ModelUpdateBridge, standard.parseJson().jsonObject)
            RnUpsertResp(format.normalize(data.parseJson().jsonObject, req.selectMode))
        }
    }
}
