/*
 * Writes incoming JSON for one LevelDB record type and builds update events for the local extra
 * data it keeps. upsert schedules upsertLocal on the login session and returns at once.
 * upsertLocal either overwrites the table entry or merges it with the stored version, calling the
 * type's upgrade and extra writers. normalizeEvent writes or deletes the cache-key entry and
 * returns an event describing the change.
 */
package app.hear.jsontype

import app.collections.ModelEvent
import app.getLogger2
import app.isAccountValid
import app.jsonmodel.AppJson
import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import app.jsonmodel.StringLocalId
import app.jsonmodel.matchesObject
import app.jsonmodel.mergePatch
import app.jsonmodel.parseJson
import app.jsonmodel.plusObject
import app.leveldb.CacheKey
import app.leveldb.TableKey
import app.reactnative.wizard.WizardAction
import app.requireLoginSession
import com.github.hf.leveldb.exception.LevelDBException
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import data.store.Key
import data.store.LevelDbStore
import data.store.Writer
import kotlinx.coroutines.async
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class LevelNormalizeLocalizer(val store: LevelDbStore,
    val writer: Writer,
    val type: LevelJsonType,
    val patch: Boolean,
    val action: UpgradeWriter?,
    val extraWriter: ExtraWriter?
) : Localizer {

    override fun normalizeEvent(localId: LocalId, json: JsonObject?, usePatch: Boolean): ModelUpdateEvent? {
        val localId2 = localId as StringLocalId
        val cacheKey = CacheKey(type, localId2.id)
        // Without patching, the given JSON replaces the cache entry, and null deletes it.
        if (!usePatch) {
            return buildEvent(localId2.id, cacheKey, json)
        }
        // With patching, null or empty input changes nothing and produces no event.
        if (json == null || json.isEmpty()) {
            return null
        }
        val oldText = store.readString(cacheKey)
        // When no extra data is stored yet, the patch becomes the whole entry.
        if (oldText == null) {
            return buildEvent(localId2.id, cacheKey, json)
        }
        val oldJson = oldText.parseJson().jsonObject
        // No event is produced when matchesObject reports that the stored object already covers
        // the patch.
        if (oldJson.matchesObject(json)) {
            return null
        }
        return buildEvent(localId2.id, cacheKey, oldJson.mergePatch(json).jsonObject)
    }

    override suspend fun findId(id: String): LocalId? {
        return type.parseId(id)
    }

    override suspend fun upsert(id: String, json: JsonObject): LocalizeResult {
        val localId = StringLocalId(id)
        val session = requireLoginSession()
        // The write runs asynchronously in the login session. The returned isChanged is always
        // false, and the job's Boolean result tells whether upsertLocal changed anything.
        val job = session.async {
            upsertLocal(localId, json)
        }
        return LocalizeResult(localId, job, isChanged = false)
    }

    fun upsertLocal(localId: StringLocalId, json: JsonObject): Boolean {
        val dataKey = TableKey(type, localId.id)

        if (isAccountValid()) {
            val text = "upsert: $type $dataKey $json patch=$patch action=${action != null}"
            getLogger2().d("LevelNormalizeLocalizer", text)
        }

        // A type with no hooks and no patching skips reading the old value, always overwrites, and
        // reports a change.
        if (action == null && extraWriter == null && !patch) {
            writer.put(dataKey, json.toString())
            return true
        }

        // 合并两个版本
        val text = store.readString(dataKey, null)
        val oldJson = text?.let { AppJson.json.decodeFromString<JsonObject?>(it) }
        // On the first write for this ID, the JSON is stored as is and the extra writer adds its
        // entries, while the upgrade hook does not run.
        if (oldJson == null) { // 只在第一次写入触发更新
            writer.put(dataKey, json.toString())
            extraWriter?.writeExtra(writer, localId, json)
            return true
        }

        // 新旧版本是否一致
        if (oldJson.matchesObject(json)) {
            // Matching data is not rewritten, and the upgrade hook is not called.
            return false
        }

        // With patching, the new fields are laid over the old object via plusObject. Otherwise the
        // new object replaces it.
        val newElement =
            if (patch) oldJson.plusObject(AppJson.json.encodeToJsonElement(json).jsonObject) else json

        writer.put(dataKey, newElement.toString())
        // The upgrade hook receives the stored old object and the object that was actually
        // written.
        action?.writeUpgrade(writer, localId, oldJson, newElement)
        return true
    }

    private fun buildEvent(id: String, key: Key, json: JsonObject?): ModelUpdateEvent {
        if (json == null) {
            try {
                // Delete errors are converted by LevelDbStore.mapError. The cast holds because
                // normalizeEvent always passes a CacheKey.
                store.delete(key as CacheKey)
            } catch (e: LevelDBException) {
                throw LevelDbStore.mapError(e)
            }
        } else {
            store.put(key, json.toString())
        }
        // The same ModelEvent for the ID fills two slots with the extra action, and the other
        // slots stay null.
        return ModelUpdateEvent(type, WizardAction.extra, ModelEvent(id), null, null, null, null, ModelEvent(id))
    }

    companion object {
    }

}
