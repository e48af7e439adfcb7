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
        val queries = database.shelfService
        val room = info.roomInfo
        // A draft seen for the first time gets its own row, keyed by the track id.
        val localId = queries.selectSketchIdByTrack(id).executeAsOneOrNull() ?: run {
            queries.insertTrackSketch(room?.albumId ?: info.trackInfo.albumId, room?.roomId, id,
                room?.inviteVidList ?: emptyList(), room?.createAuthor ?: info.trackInfo.authorVid, null,
                info.trackInfo.title, room?.createTime ?: info.trackInfo.srcCtime, 3)
            queries.selectSketchIdByTrack(id).executeAsOne()
        }
        // Without room info only the metadata columns change. With room info, the room fields
        // are written too.
        if (room != null) {
            queries.updateSketchMeta(room.albumId, room.roomId, id, room.createAuthor, room.createTime,
                info.trackInfo.title)
            queries.updateInviteVidList(room.inviteVidList, localId)
        }
        val intro = info.trackInfoExtra.intro ?: info.trackIntroExtra.intro
        queries.updateSketchTitle(info.trackInfo.title, intro, localId)
        queries.updateContent(extra.toString(), localId)
        // A draft the server holds counts as uploaded: state 3 moves to 8.
        queries.updateSendStateById(8, localId, 3)
        queries.changes().isPositive()
        return localId
    }
}
