/*
 * Maps track sketches between a track id and a local row through trackSketchQueries. findId finds
 * the sketch row for a track, and upsert inserts through TrackSketchService and returns the new
 * row id. createUpdateEvent stores the given local extra on that track's row and then builds an
 * extra event for it.
 */
package app.hear.jsontype

import app.jsonmodel.LocalId
import app.jsonmodel.LocalizeResult
import app.services.AppComponent
import app.track.TrackSketchService
import app.collections.ModelEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateAction
import kotlinx.serialization.json.JsonObject

class TrackSketchLocalizer(app: AppComponent) : BaseModelUpdater(app, TrackSketchType) {
    override suspend fun findId(uniqueId: String): LocalId? {
        val rowId = store.trackSketchQueries.selectSketchIdByTrack(uniqueId).executeAsOneOrNull()?.let(LocalId::LongEntityId)
        return rowId
    }

    override suspend fun upsert(uniqueId: String, json: JsonObject): LocalizeResult =
        LocalizeResult(LocalId.LongEntityId(TrackSketchService.insertSketchInfo(uniqueId, json)), null, true)

    override fun findLocalData(id: Long): String? = store.trackSketchQueries.selectTrackSketch(id).executeAsOneOrNull()?.local_extra

    override fun createUpdateEvent(id: Long, localExtra: String?): ModelUpdateEvent? {
        // If the row is missing, the track id is null, and that null still goes to
        // updateLocalExtra and into the event.
        val trackId = store.trackSketchQueries.selectTrackSketch(id).executeAsOneOrNull()?.track_id
        store.trackSketchQueries.updateLocalExtra(localExtra, trackId)
        return ModelUpdateEvent(
            type = source,
            action = ModelUpdateAction.extra,
            localId = ModelEvent(id.toString()),
            trackId = trackId
        )
    }
}
