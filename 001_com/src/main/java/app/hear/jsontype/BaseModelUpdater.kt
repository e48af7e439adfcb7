/*
 * Turns an incoming object for a local id into an optional model update event. normalizeEvent
 * compares the object with the cached local extra JSON, which it reads through the subclass's
 * findLocalData. Every event it returns comes from createUpdateEvent, which subclasses override so
 * they can store the new string before the event is built.
 */
package app.hear.jsontype

import app.reactnative.wizard.WizardAction
import app.collections.ModelEvent
import app.jsonmodel.LocalId
import app.jsonmodel.LongEntityId
import app.jsonmodel.matchesObject
import app.jsonmodel.mergePatch
import app.jsonmodel.parseJson
import app.services.AppComponent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

sealed class BaseModelUpdater(
    val store: AppComponent,
    val source: JsonType,
) : Localizer {

    final override fun normalizeEvent(
        id: LocalId,
        obj: JsonObject?,
        overridden: Boolean,
    ): ModelUpdateEvent? {
        // Only long ids are accepted; any other LocalId fails this cast with a ClassCastException.
        id as LongEntityId
        if (!overridden) {
            // When the object is not overridden it passes through unchanged, even when it is null.
            return createUpdateEvent(id.value, obj?.toString())
        }
        // A null or empty overriding object has nothing to merge, so no event is produced.
        if (obj == null || obj.isEmpty()) return null
        val localData = findLocalData(id.value)
        if (localData == null) {
            return createUpdateEvent(id.value, obj.toString())
        }
        val localJson = localData.parseJson().jsonObject
        return if (localJson.matchesObject(obj)) {
            // 本地缓存的数据和远端一致，无需更新模型和本地缓存
            null
        } else {
            // 本地缓存和远端不一致，稍后会更新模型和本地缓存
            val newJson = localJson.mergePatch(obj).toString()
            // The merged JSON keeps the cached fields and applies the remote ones over them.
            createUpdateEvent(id.value, newJson)
        }
    }

    abstract fun findLocalData(id: Long): String?

    open fun createUpdateEvent(id: Long, s: String?): ModelUpdateEvent? {
        // The base event carries only the id as text; the string s is not part of it.
        return ModelUpdateEvent(source, WizardAction.extra, ModelEvent(id.toString()))
    }
}
