/*
 * Hook that runs when a stored record is replaced by a different version, given the old and new
 * JSON.
 */
package app.hear.jsontype

import app.jsonmodel.StringLocalId
import data.store.Writer
import kotlinx.serialization.json.JsonObject

fun interface UpgradeWriter {

    /**
     * 通过比较前后两个版本的JSON差异，以控制缓存更新
     */
    fun writeUpgrade(writer: Writer, localId: StringLocalId, oldJson: JsonObject, newJson: JsonObject)

}
