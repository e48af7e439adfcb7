/*
 * Reads one stored record by string ID and turns it into the logical JSON that callers see. The
 * base object comes from the type's table key. The local ID and the extra data under the cache key
 * may be merged in as extra fields. The result then goes through the type's NormalizeAction when
 * one exists.
 */
package app.hear.jsontype

import app.datasource.requireDatabase
import app.getLogger2
import app.isAccountValid
import app.jsonmodel.LocalId
import app.jsonmodel.StringLocalId
import app.jsonmodel.parseJson
import app.leveldb.CacheKey
import app.recorder.readJsonObject
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlin.coroutines.coroutineContext

/** 根据ID返回数据库语义
 * 可附加本地ID和本地扩展数据 */
class LevelNormalizeDomain(val type: LevelJsonType,
    val localId: StringLocalId,
    val includeLocalExtra: Boolean,
    val includeLocalId: Boolean,
    val action: NormalizeAction?
) : NormalizeDomain {

    /** 将磁盘数据转换为逻辑数据 */
    override suspend fun parseJson(): JsonObject? {
        val store = requireDatabase(coroutineContext)

        val key = type.localKey(localId.id)
        // If no record is stored, the read returns null before any extras are looked up.
        var json = store.readJsonObject(key, null) ?: return null

        val data = HashMap<String, JsonElement>()
        if (includeLocalId) {
            data["_localId"] = JsonPrimitive(localId.id)
        }

        val extra = if (includeLocalExtra) {
            val cacheKey = app.leveldb.CacheKey(type, localId.id)
            // Extra data sits under a separate cache key, and when it is absent the field is left
            // out.
            store.readString(cacheKey, null)?.parseJson()?.jsonObject
        } else {
            null
        }
        if (extra != null) data["_local_extra_data"] = extra

        // The object is copied only when something was added. Added keys overwrite fields of the
        // same name in the stored record.
        if (data.isNotEmpty()) {
            val copy = HashMap<String, JsonElement>(json)
            copy.putAll(data)
            json = JsonObject(copy)
        }

        if (action == null) {
            return json
        }

        // The action gets the merged object, including _localId and _local_extra_data when they
        // were added, and a null BatchWriter.
        val result = action.normalize(store, null, localId, json)

        // Logging happens only on the action path and only while the account is valid.
        if (isAccountValid()) {
            val text = "parseJson: $type $localId, localExtra=$includeLocalExtra " +
                "localId=$includeLocalId, action=${action != null}"
            getLogger2().d("LevelNormalizeDomain", text)
        }

        return result
    }

    override val id: LocalId get() {
        return localId
    }

    companion object

}
