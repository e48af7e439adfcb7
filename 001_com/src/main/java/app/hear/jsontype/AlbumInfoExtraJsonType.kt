/*
 * Adds locally held state to an album's extra record when it is read: a subscribe flag from
 * SendDomainService and an is-update boolean kept in LevelDB under the key getIsUpdate builds.
 * AlbumInfoJsonType sets that key during upgrades, and normalize reads it here. The subscribe
 * count is passed through mergeCount so it follows the local flag.
 */
package app.hear.jsontype

import app.central.AppLoggers
import app.jsonmodel.StringLocalId
import app.jsonmodel.plusObject
import app.jsonmodel.toJsonObjectStructure
import app.leveldb.TableKey
import app.reactnative.wizard.toBean
import app.storage.LevelDbOps
import app.sync.update.SendDomainService
import data.store.BatchWriter
import data.store.LevelDbStore
import com.tencent.weread.ds.hear.track.album.AlbumInfoExtraIsUpdateAndSubscribePatch
import kotlinx.serialization.json.JsonObject

object AlbumInfoExtraJsonType : LevelJsonType("albumInfoExtra", true), NormalizeAction {
    override suspend fun normalize(
        store: LevelDbStore,
        writer: BatchWriter?,
        rowId: StringLocalId,
        json: JsonObject
    ): JsonObject {
        val isSubscribe = SendDomainService.selectBoolFlag(5, rowId.id)
        val isUpdate = LevelDbOps.getBoolean(store, getIsUpdate(rowId.id), null)
        // With neither local value present, the stored JSON comes back as it is.
        if (isSubscribe == null && isUpdate == null) {
            return json
        }
        val old = json.toBean<AlbumInfoExtraIsUpdateAndSubscribePatch>()
        // mergeCount gives null when the local flag equals the stored one, so the patch carries no
        // count change in that case.
        val subscribeCount = mergeCount(old.isSubscribed, old.subscribeCnt, isSubscribe)
        val patch = AlbumInfoExtraIsUpdateAndSubscribePatch(isSubscribe, subscribeCount, isUpdate)
        AppLoggers.getLogger().v("JsonType", "onModify: $name $rowId patch=$patch")
        return json.plusObject(patch.toJsonObjectStructure<AlbumInfoExtraIsUpdateAndSubscribePatch>())
    }

    fun getIsUpdate(id: String) = TableKey(this, "isUpdate", id)
}
