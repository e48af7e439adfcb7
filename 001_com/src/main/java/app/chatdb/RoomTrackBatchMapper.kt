/*
 * Maps one cursor row of fifteen positional columns to the caller's track object. Column 7 is
 * always decoded into a list of longs, while columns 8 and 9 are decoded only when present, all
 * through adapters on the owner's database.
 */
package app.chatdb

import app.db.RowCursor
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.voip.room.AudioParam

class RoomTrackBatchMapper(
        private val mapper: (
            id: Long,
            trackId: String,
            path: String?,
            name: String?,
            cover: String?,
            chapterUid: String,
            chapterIdx: String,
            sourceBookIds: List<Long>,
            audioBuffer: AudioParam?,
            sketch: TrackSketchCosConfig?,
            author: String?,
            audioUrl: String?,
            lastChatTime: Long,
            lastMsgTime: Long,
            flag: Int
        ) -> Any,
        private val owner: TrackSketchQueriesImpl
    ) : Function1<RowCursor, Any> {
        /**
         * Columns 0, 1, 5, 6, 7, 12, 13 and 14 must be non-null or `!!` throws before the mapper
         * runs. Arguments are evaluated left to right, and column 14 narrows from Long to Int by
         * toInt.
         */
        public override fun invoke(cursor: RowCursor): Any = mapper(
    cursor.getLong(0)!!,
    cursor.getString(1)!!,
    cursor.getString(2),
    cursor.getString(3),
    cursor.getString(4),
    cursor.getString(5)!!,
    cursor.getString(6)!!,
    owner.database.sendStateAdapter.ids.decode(cursor.getString(7)!!),
    cursor.getString(8)?.let { owner.database.sendStateAdapter.audioParam.decode(it) },
    cursor.getString(9)?.let { owner.database.sendStateAdapter.cosConfig.decode(it) },
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12)!!,
    cursor.getLong(13)!!,
    cursor.getLong(14)!!.toInt()
    )
  }
