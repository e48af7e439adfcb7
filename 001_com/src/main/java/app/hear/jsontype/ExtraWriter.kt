/*
 * Hook for adding entries to other tables when a record is first stored.
 */
package app.hear.jsontype

import app.jsonmodel.StringLocalId
import data.store.Writer
import kotlinx.serialization.json.JsonObject

/** 需扩展其它表 */
interface ExtraWriter {

    fun writeExtra(writer: Writer, localId: StringLocalId, json: JsonObject)

}
