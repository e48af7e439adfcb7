package app.track

import app.db.adapter.HearDatabase
import app.db.adapter.isPositive
import com.squareup.sqldelight.TransactionWithReturn
import com.tencent.weread.ds.hear.track.TrackSketchInfo
import kotlinx.serialization.json.JsonObject

internal class SaveSketchTransaction(
    private val database: HearDatabase,
    private val info: TrackSketchInfo,
    private val id: String,
    private val extra: JsonObject
) : (TransactionWithReturn<Long>) -> Long {
    override fun invoke(p1: TransactionWithReturn<Long>): Long {
        // Without room info only the metadata columns change, keyed by album_id. With room info,
        // the file and room fields are written instead.
        if (info.roomInfo == null) {
            database.shelfService.updateSketchMeta(
                title = info.trackInfo.title,
                intro = info.trackInfo.intro,
                extra = extra.toString(),
                genres = info.trackInfo.genres,
                tags = info.trackInfo.tags,
                album_id = id
            )
        } else {
            // updateSketchInfo writes dir_path again right after, so roomInfo.dirPath is the value
            // that remains.
            database.shelfService.updateDirPath(id = id, dir_path = info.roomInfo.draftDir)
            database.shelfService.updateSketchInfo(
                title = info.trackInfo.title,
                intro = info.trackInfo.intro,
                room_id = info.roomInfo.roomIds,
                extra = extra.toString(),
                file_name = info.roomInfo.fileName,
                dir_path = info.roomInfo.dirPath,
                uuid = id
            )
        }
        // The trackInfoExtra server id wins over trackIntroExtra's. When both are null the local
        // extra is left untouched.
        val serverId = info.trackInfoExtra.serverId ?: info.trackIntroExtra.serverId
        serverId?.let {
            database.shelfService.updateLocalExtra(
                server_id = it,
                uuid = id
            )
        }
        // The caller gets the numeric row id, looked up by uuid after the writes.
        val localId = database.shelfService.selectIdByUuid(id).executeAsOne() as Long
        database.shelfService.updateSendStateById(
            state = 8,
            sketch_id = localId,
            send_state = 3
        )
        database.shelfService.changes().isPositive()
        return localId
    }
}
