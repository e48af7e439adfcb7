/*
 * Track-list records stored in LevelDB, with a version number kept under a separate version key
 * for each ID. On the first write, the version is taken from the new JSON. On later changes, it
 * comes from TrackListService when the service reports an upgrade between the old and new info.
 */
package app.hear.jsontype

import app.jsonmodel.AppJson
import app.jsonmodel.StringLocalId
import app.leveldb.TableKey
import app.recorder.putLong
import com.tencent.weread.ds.hear.track.list.TrackListInfo
import com.tencent.weread.ds.hear.track.list.TrackListVersion
import data.store.Key
import data.store.Writer
import hear.tracklist.TrackListService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object TrackListType : LevelJsonType("trackList"), UpgradeWriter, ExtraWriter {

    override fun writeExtra(writer: Writer, localId: StringLocalId, json: JsonObject) {
        val version: TrackListVersion = AppJson.json.decodeFromJsonElement(json)
        // A version of 0 is not written.
        if (version.version != 0L) {
            writer.putLong(versionKey(localId.id), version.version)
        }
    }

    override fun writeUpgrade(writer: Writer, localId: StringLocalId, oldJson: JsonObject, newJson: JsonObject) {
        val oldInfo: TrackListInfo = AppJson.json.decodeFromJsonElement(oldJson)
        val newInfo: TrackListInfo = AppJson.json.decodeFromJsonElement(newJson)
        val version = TrackListService.sendFmUpgradeEventIfNeed(oldInfo, newInfo)
        // Nothing is written when the service returns null or 0, so any earlier version stays in
        // place.
        if (version != null && version != 0L) {
            writer.putLong(versionKey(localId.id), version)
        }
    }

    /**
     * Key built from this type, a version segment, and the ID, with one more part than the record
     * key.
     */
    fun versionKey(id: String): Key = TableKey(this, "version", id)
}
