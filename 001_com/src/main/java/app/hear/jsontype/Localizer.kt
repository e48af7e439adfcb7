/*
 * Contract for resolving server IDs to local IDs, writing logical data, and building update events
 * for local extra data.
 */
package app.hear.jsontype

import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.serialization.json.JsonObject

/** 数据转换器 */
interface Localizer {

    suspend fun findId(id: String): LocalId?

    fun normalizeEvent(localId: LocalId, json: JsonObject?, usePatch: Boolean): ModelUpdateEvent?

    /** 写逻辑数据 */
    suspend fun upsert(id: String, json: JsonObject): LocalizeResult

}
