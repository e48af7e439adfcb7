package app.hear.jsontype

import app.jsonmodel.LocalId
import kotlinx.serialization.json.JsonObject

/** 数据语义 */
interface NormalizeDomain {

    /** 读取数据的逻辑 */
    suspend fun parseJson(): JsonObject?

    /** 查询数据的ID */
    val id: LocalId

}
