/*
 * Rejects every localizer call for the type it holds: each method throws DataSourceException 10008
 * with the type in the message. NamedJsonType returns it as its localizer.
 */
package app.hear.jsontype

import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import com.tencent.weread.ds.error.DataSourceException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.serialization.json.JsonObject

class UnsupportedLocalizer(val type: JsonType) : Localizer {
    override suspend fun findId(uniqueId: String): LocalId? {
        throw DataSourceException(10008, "not support this type $type now")
    }

    override suspend fun upsert(
        uniqueId: String,
        json: JsonObject
    ): LocalizeResult {
        throw DataSourceException(10008, "not support this type $type now")
    }

    override fun normalizeEvent(
        id: LocalId,
        json: JsonObject?,
        delete: Boolean
    ): ModelUpdateEvent {
        throw DataSourceException(10008, "not support this type $type now")
    }
}
