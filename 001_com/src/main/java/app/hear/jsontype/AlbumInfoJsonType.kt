package app.hear.jsontype

import app.jsonmodel.LocalId
import app.collections.ModelEvent
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.album.AlbumInfoIsUpdatePatch
import com.tencent.weread.ds.hear.track.album.AlbumInfoUpdateTime
import kotlinx.serialization.json.JsonObject

object AlbumInfoJsonType : LevelJsonType("albumInfo"), UpgradeWriter, NormalizeAction {
    /**
     * Only a strictly newer lastContentUpdateTime marks the album. Equal or older times write
     * nothing and send no event.
     */
    override fun writeUpgrade(writer: Writer, rowId: LocalId.StringLocalId, oldJson: JsonObject, newJson: JsonObject) {
        val oldUpdate = oldJson.toClassStructure<AlbumInfoUpdateTime>()
        val newUpdate = newJson.toClassStructure<AlbumInfoUpdateTime>()
        if (newUpdate.lastContentUpdateTime > oldUpdate.lastContentUpdateTime) {
            GlobalContext.getLogger().v("JsonType", "onUpdate: $name $rowId mark update")
            // flag the album's extra record as updated
            val isUpdateKey = AlbumInfoExtraJsonType.getIsUpdate(rowId.value)
            // Goes through the caller's writer. AlbumInfoExtraJsonType.normalize later reads this
            // flag back as isUpdate.
            LevelDbOps.putBoolean(
                writer,
                isUpdateKey,
                true
            )
            val id = ModelEvent(rowId.value)
            // The event is typed as the extra record, not as album info. Its id and oldId are the
            // same row value.
            ModelUpdateEvent(
                type = AlbumInfoExtraJsonType,
                action = ModelUpdateAction.content,
                id = id,
                uniqueId = rowId.value,
                oldId = id
            ).sendEvent()
        }
    }

    override suspend fun normalize(
        store: LevelDbStore,
        writer: WriteBatch,
        rowId: LocalId.StringLocalId,
        json: JsonObject
    ): JsonObject {
        // With no stored albumLastTrackCTime, the json passes through unchanged.
        val albumInfoUpdateRecord = LevelDbOps.getLong(store, getAlbumLastTrackCTime(rowId.value), null)
        if (albumInfoUpdateRecord != null) {
            val originalAlbumInfo = json.toClassStructure<AlbumInfoUpdateTime>()
            // The patch applies only when the json's lastTrackCTime is newer than the stored
            // value. With 100 stored, 120 sets isUpdate and 100 leaves the json as is.
            val update = originalAlbumInfo.lastTrackCTime <= albumInfoUpdateRecord
            if (!update) {
                GlobalContext.getLogger().v("JsonType", "onModify: $name $rowId is update")
                val patch = AlbumInfoIsUpdatePatch(
                    true
                )
                return json.plusObject(patch.toJsonObjectStructure<AlbumInfoIsUpdatePatch>())
            }
        }
        return json
    }

    /**
     * Keys are scoped to this type, a fixed label and the id.
     */
    fun getAlbumLastTrackCTime(id: String) = StoreKey.Key(this, "albumLastTrackCTime", id)
    fun getListLastTrackCTime(id: String) = StoreKey.Key(this, "listLastTrackCTime", id)

}
