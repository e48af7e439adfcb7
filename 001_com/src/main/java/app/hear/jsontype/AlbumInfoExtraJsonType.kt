package app.hear.jsontype

import app.jsonmodel.LocalId
import com.tencent.weread.ds.hear.track.album.AlbumInfoExtraIsUpdateAndSubscribePatch
import kotlinx.serialization.json.JsonObject

object AlbumInfoExtraJsonType : LevelJsonType("albumInfoExtra", true), NormalizeAction {
    override suspend fun normalize(
        store: LevelDbStore,
        writer: WriteBatch,
        rowId: LocalId.StringLocalId,
        json: JsonObject
    ): JsonObject {
        // Both flags may be unknown. When neither is set, the json is returned untouched.
        val isSubscribe = SendDomainService.selectBoolFlag(5, rowId.value)
        val isUpdate = LevelDbOps.getBoolean(store, getIsUpdate(rowId.value), null)
        if (isSubscribe == null && isUpdate == null) {
            return json
        }
        val old = json.toClassStructure<AlbumInfoExtraIsUpdateAndSubscribePatch>()
        // The subscribe count moves only when the local flag differs from the stored isAlbumSub.
        // Otherwise it is null.
        val subscribeCount = mergeCount(old.isAlbumSub, old.lastItemSubTime, isSubscribe)
        val patch = AlbumInfoExtraIsUpdateAndSubscribePatch(isSubscribe, subscribeCount, isUpdate)
        GlobalContext.getLogger().v("JsonType", "onModify: $name $rowId patch=$patch")
        return json.plusObject(patch.toJsonObjectStructure<AlbumInfoExtraIsUpdateAndSubscribePatch>())
    }

    fun getIsUpdate(id: String) = StoreKey.Key(this, "isUpdate", id)
}
