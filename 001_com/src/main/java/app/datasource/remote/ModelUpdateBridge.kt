/*
 * Links the sync data layer to the React Native side. registerTypes turns each type name and its
 * domain ids into a ModelUpdateEvent and sends it as "NativeModelUpdate" on the ReactNativeService
 * scope. resolveObject reads stored objects back through ReactNativeService. localize writes JSON
 * through the type's localizer. The scope comes from the current login session, so a session must
 * exist whenever scope is read.
 */
package app.datasource.remote

import app.getLogger2
import app.hear.jsontype.LevelJsonType
import app.hear.jsontype.parseJsonType
import app.jsonmodel.DomainId
import app.jsonmodel.LocalizeResult
import app.jsonmodel.LongEntityId
import app.jsonmodel.StringLocalId
import app.jsonmodel.SyncDataSource
import app.reactnative.wizard.ReactNativeService
import app.reactnative.wizard.SendEventCoroutine
import app.reactnative.wizard.WizardAction
import app.requireLoginSession
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

object ModelUpdateBridge : SyncDataSource {
    override fun registerTypes(typeMap: Map<String, Set<DomainId>>) {
        typeMap.forEach {
            val localeId = it.value.mapTo(HashSet()) { id -> id.localId.toString() }
            val remoteId = it.value.mapTo(HashSet()) { id -> id.remoteId }
            val ev = ModelUpdateEvent(it.key.parseJsonType(), WizardAction.http, localeId, remoteId = remoteId)
            // The try covers only starting the coroutine; a failure inside send() happens later on
            // the service scope and is not caught here.
            try {
                ReactNativeService
                    .scope
                    .launch {
                        SendEventCoroutine(ev, "NativeModelUpdate").send()
                    }
            } catch (box: Throwable) {
                getLogger2().error("ReactNativeEventBridge", "sendEvent: failed ${ModelUpdateEvent.Companion} $ev", box)
            }
        }
    }

    override val scope: CoroutineScope
        get() = requireLoginSession()

    override suspend fun resolveObject(
        typeName: String,
        primitive: JsonPrimitive,
        normalize: Boolean,
    ): JsonObject? {
        // Level types are keyed by the raw string content. Other types use a LongEntityId when the
        // primitive parses as a long (for example "42" gives 42), and otherwise fall back to
        // selectObject with the text.
        return typeName.parseJsonType().let {
            if (it is LevelJsonType) {
                ReactNativeService.selectNormalized(it, StringLocalId(primitive.content), normalize)
            } else {
                val localId = primitive.longOrNull
                if (localId != null) {
                    ReactNativeService.selectNormalized(it, LongEntityId(localId), normalize)
                } else {
                    ReactNativeService.selectObject(it, primitive.content, normalize)
                }
            }
        }
    }

    override suspend fun localize(
        typeName: String,
        localId: String,
        json: JsonObject,
    ): LocalizeResult {
        // The JSON is copied into a new HashMap-backed JsonObject before the upsert.
        return typeName.parseJsonType().createLocalizer().upsert(localId, JsonObject(HashMap(json)))
    }
}
