/*
 * Marks albums as updated in two places. When a stored album is replaced, writeUpgrade compares
 * the srcMtime values. If the new one is later, it sets the is-update key in
 * AlbumInfoExtraJsonType's key space and sends a content event for that extra type. When an album
 * is read, normalize compares srcMtime with a stored last-track time and adds an is-update patch
 * when the album is newer.
 */
package app.hear.jsontype

import app.central.AppLoggers
import app.jsonmodel.StringLocalId
import app.jsonmodel.plusObject
import app.jsonmodel.toJsonObjectStructure
import app.leveldb.TableKey
import app.reactnative.wizard.toBean
import app.storage.LevelDbOps
import data.store.BatchWriter
import data.store.LevelDbStore
import data.store.Writer
import app.collections.ModelEvent
import app.reactnative.wizard.sendEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateAction
import com.tencent.weread.ds.hear.track.album.AlbumInfoIsUpdatePatch
import com.tencent.weread.ds.hear.track.album.AlbumInfoUpdateTime
import kotlinx.serialization.json.JsonObject

object AlbumInfoJsonType : LevelJsonType("albumInfo"), UpgradeWriter, NormalizeAction {
    override fun writeUpgrade(writer: Writer, rowId: StringLocalId, oldJson: JsonObject, newJson: JsonObject) {
        val oldUpdate = oldJson.toBean<AlbumInfoUpdateTime>()
        val newUpdate = newJson.toBean<AlbumInfoUpdateTime>()
        // Only a strictly later srcMtime counts; an equal or earlier time writes nothing and sends
        // no event.
        if (newUpdate.srcMtime > oldUpdate.srcMtime) {
            AppLoggers.getLogger().v("JsonType", "onUpdate: $name $rowId mark update")
            // flag the album's extra record as updated
            val isUpdateKey = AlbumInfoExtraJsonType.getIsUpdate(rowId.id)
            // The flag goes through the writer the upgrade was given, not straight to the store.
            LevelDbOps.putBoolean(
                writer,
                isUpdateKey,
                true
            )
            // One ModelEvent serves as both local and remote id, and the event is typed as the
            // extra record whose flag was just set.
            val id = ModelEvent(rowId.id)
            ModelUpdateEvent(
                type = AlbumInfoExtraJsonType,
                action = ModelUpdateAction.content,
                localId = id,
                albumId = rowId.id,
                remoteId = id
            ).sendEvent()
        }
    }

    override suspend fun normalize(
        store: LevelDbStore,
        writer: BatchWriter?,
        rowId: StringLocalId,
        json: JsonObject
    ): JsonObject {
        val albumInfoUpdateRecord = LevelDbOps.getLong(store, getAlbumLastTrackCTime(rowId.id), null)
        if (albumInfoUpdateRecord != null) {
            val originalAlbumInfo = json.toBean<AlbumInfoUpdateTime>()
            // The name reads backwards: update is true when the album is not newer. Example:
            // srcMtime 200 against a stored 150 gives false, so the patch is added; 150 against
            // 150 returns the JSON unchanged.
            val update = originalAlbumInfo.srcMtime <= albumInfoUpdateRecord
            if (!update) {
                AppLoggers.getLogger().v("JsonType", "onModify: $name $rowId is update")
                val patch = AlbumInfoIsUpdatePatch(
                    true
                )
                return json.plusObject(patch.toJsonObjectStructure<AlbumInfoIsUpdatePatch>())
            }
        }
        return json
    }

    fun getAlbumLastTrackCTime(id: String) = TableKey(this, "albumLastTrackCTime", id)
    fun getListLastTrackCTime(id: String) = TableKey(this, "listLastTrackCTime", id)

}
