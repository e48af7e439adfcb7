/*
 * Reads and writes track info and its extra info as JSON through localizers keyed by the track id
 * string. Reads decode the stored JSON into transfer objects. Writes either go one at a time, or
 * are staged in a single write batch that is written only after every item has been upserted. A
 * batch upsert of extras also sends a model update event to React Native listing the ids that were
 * written.
 */
package app.track

import app.datasource.requireDatabase
import app.hear.jsontype.TrackInfoExtraJsonType
import app.hear.jsontype.trackInfoType
import app.jsonmodel.StringLocalId
import app.reactnative.wizard.ReactNativeEventBridge
import app.reactnative.wizard.WizardAction
import com.tencent.weread.ds.hear.rn.ModelUpdateEvent
import com.tencent.weread.ds.hear.track.TrackId
import com.tencent.weread.ds.hear.track.TrackIdSingle
import com.tencent.weread.ds.hear.track.TrackInfoExtraTO
import com.tencent.weread.ds.hear.track.TrackInfoWithExtra
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.album.LevelAlbumTrackItem
import kotlin.coroutines.coroutineContext
import kotlinx.serialization.json.JsonObject

/**
 * 数据库服务：
 * 曲目信息及其扩展信息
  */
object TrackDomainService {
    suspend fun selectTrackAndExtraById(trackId: String, albumId: Long? = null): SimpleTrackSelectResult? {
        return selectTrackAndExtra(LevelAlbumTrackItem(trackId, trackId), null)
    }

    /**
     * 按曲目项中的 id 读取曲目信息及其扩展信息，曲目信息不存在时返回 null
     */
    suspend fun selectTrackAndExtra(item: LevelAlbumTrackItem, albumId: Long?): SimpleTrackSelectResult? {
        // A missing or undecodable track info ends the read with null, but a missing extra only
        // leaves the extra field null in the result.
        val trackInfoObj = decodeJSONObject<TrackTO>(trackInfoType.loadJson(item.trackInfo))
        val trackInfo = trackInfoObj ?: return null
        val trackInfoExtra = decodeJSONObject<TrackInfoExtraTO>(TrackInfoExtraJsonType.loadJson(item.trackInfoExtra))
        return SimpleTrackSelectResult(trackInfo, trackInfoExtra, albumId)
    }

    // null表示没有数据
    suspend fun selectTrackInfo(trackId: String): TrackTO? {
        val trackInfoJsonObj = trackInfoType.loadJson(trackId)
        return decodeJSONObject(trackInfoJsonObj)
    }

    suspend fun upsertTrackInfo(trackId: TrackId, obj: JsonObject): String {
        // The upsert's own result is dropped, so the caller always gets back the id it passed in.
        trackInfoType.createLocalizer().upsertLocal(StringLocalId(trackId.trackId), obj)
        return trackId.trackId
    }

    suspend fun upsertTrackInfoExtra(trackId: String, obj: JsonObject): Boolean {
        val localId = StringLocalId(trackId)
        return TrackInfoExtraJsonType.createLocalizer().upsertLocal(localId, obj)
    }

    suspend fun upsertTrackInfoExtrasAndSendUpdateEvent(objs: List<JsonObject>) {
        if (objs.isEmpty()) {
            return
        }
        // Sized at twice the input count, for example 6 for 3 objects, so every id fits without
        // rehashing.
        val successIds = HashSet<String>(objs.size * 2)
        for (o2 in objs) {
            val t1 = decodeJSONObject<TrackIdSingle>(o2)
            // Only ids whose upsert reports true are collected, and a repeated id is kept once.
            if (upsertTrackInfoExtra(t1.trackId, o2)) {
                successIds.add(t1.trackId)
            }
        }
        // No event is sent when no extra was written.
        if (successIds.isEmpty()) {
            return
        }
        val ev = ModelUpdateEvent(
            type = TrackInfoExtraJsonType,
            action = WizardAction.content,
            localId = successIds,
            remoteId = successIds,
        )
        ReactNativeEventBridge.sendEvent(ModelUpdateEvent, ev)
    }

    suspend fun upsertTrackInfosWithExtras(infos: List<TrackInfoWithExtra>): List<Pair<String, Boolean>> {
        val database = requireDatabase(coroutineContext)
        // Every track id is decoded from its info JSON before the batch is opened.
        val rawIds = infos.map { rawData ->
            val trackId = decodeJSONObject<TrackId>(rawData.trackInfo).trackId
            trackId to rawData
        }

        // 所有曲目及扩展信息在同一事务中写入
        val session = database.createWriteBatch()
        // The returned flag only reports the extra write, and is false when an item has no extra.
        // The batch is written once, after all items are staged.
        return rawIds.map { (id, extra) ->
                val localId = StringLocalId(id)
                trackInfoType.newLocalizer(database, session).upsertLocal(localId, extra.trackInfo)
                val extraUpdate = extra.trackInfoExtra?.let { info ->
                    TrackInfoExtraJsonType.newLocalizer(database, session).upsertLocal(localId, info)
                } ?: false
                id to extraUpdate
            }.also { session.write() }
    }

}
