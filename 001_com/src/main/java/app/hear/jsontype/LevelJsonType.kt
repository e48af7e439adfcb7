/*
 * Describes a JSON record type stored in LevelDB under keys made from the type and a string ID,
 * and connects it to localizers and read domains. Optional roles come from casting the instance
 * itself: an UpgradeWriter or ExtraWriter subclass is handed to the localizer, and a
 * NormalizeAction subclass is handed to each read domain.
 */
package app.hear.jsontype

import app.datasource.requireDatabase
import app.jsonmodel.LocalId
import app.jsonmodel.StringLocalId
import app.leveldb.TableKey
import data.store.BatchWriter
import data.store.Key
import data.store.LevelDbStore
import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.coroutineContext

/** LevelDB JSON存储 */
open class LevelJsonType(val typeName: String, val patch: Boolean = false, val localExtra: Boolean = false) : JsonType() {

    final override suspend fun createLocalizer(): LevelNormalizeLocalizer {
        return newLocalizer(requireDatabase(coroutineContext), null)
    }

    /** 将json解析到不同表 */
    fun newLocalizer(store: LevelDbStore, batch: BatchWriter?): LevelNormalizeLocalizer {
        // A null batch makes the localizer write straight into the store.
        return LevelNormalizeLocalizer(store, batch ?: store, this, patch, this as? UpgradeWriter, this as? ExtraWriter)
    }

    final override val name: String
        get() = typeName

    final override fun parseId(id: String): StringLocalId {
        return StringLocalId(id)
    }

    /** 限制为字符串ID */
    final override fun createHandler(id: LocalId, includeLocalExtra: Boolean): NormalizeDomain {
        // Callers must pass a StringLocalId, because any other LocalId fails the cast. Whether the
        // local ID is added depends on the type's localExtra flag, not on the caller.
        return LevelNormalizeDomain(this, id as StringLocalId, includeLocalExtra = includeLocalExtra,
            includeLocalId = localExtra, this as? NormalizeAction)
    }

    fun localKey(id: String): Key {
        return TableKey(this, id)
    }

    suspend fun loadJson(id: String): JsonObject? {
        return createHandler(parseId(id), false).parseJson()
    }

    override fun toString(): String {
        return "LevelJsonType(name='$typeName')"
    }

}
