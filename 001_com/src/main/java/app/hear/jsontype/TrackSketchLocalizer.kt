package app.hear.jsontype

import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import app.services.AppComponent
import app.collections.ModelEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import kotlinx.serialization.json.JsonObject

class TrackSketchLocalizer(app: AppComponent) : BaseModelUpdater(app, TrackSketchType) {
    override suspend fun findId(uniqueId: String): LocalId? {
        // Null when no row matches the unique id. A found row id is wrapped as a LongEntityId.
        val rowId = store.shelfService.queryRowIdByUniqueId(uniqueId).value?.let(LocalId::LongEntityId)
        return rowId
    }

    override suspend fun startUpsert(uniqueId: String, json: JsonObject): LocalizeResult =
        LocalizeResult(LocalId.LongEntityId(TrackSketchService.insertSketchInfo(uniqueId, json)), isUpdated = true)

    override fun findLocalData(id: Long): String? = store.shelfService.selectLocalExtraByInfoId(id).value?.localExtra

    override fun createUpdateEvent(id: Long, localExtra: String): ModelUpdateEvent? {
        // The extra is stored before the event is built. The unique id is read back afterwards and
        // may be null.
        store.shelfService.updateLocalExtra(localExtra, id)
        return ModelUpdateEvent(
            type = source,
            action = ModelUpdateAction.extra,
            id = ModelEvent(id.toString()),
            uniqueId = store.shelfService.queryUniqueIdByRowId(id).value
        )
    }
}
