package app.chatdb

import app.db.ParamBinder
import app.db.RowCursor
import app.db.SqlQueries
import app.hear.store.TrackSketch
import app.hear.store.TrackSketchQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.voip.room.AudioParam
import java.util.concurrent.CopyOnWriteArrayList
import track.SelectSketchWithTags

/**
 * TrackSketch.sq: the local drafts of tracks. A nullable room_id or track_id is matched with IS,
 * so those statements carry no cache identifier. title and intro are NOT NULL columns, so a null
 * title or intro keeps the stored text.
 */
class TrackSketchQueriesImpl(
  val database: LocalDatabase,
  private val driver: SqlQueries
) : TransacterImpl(driver), TrackSketchQueries {
  val byIdListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val idByTrackListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val byRoomListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val byRoomAndStateListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val latestListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val allIdsListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val countListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val withTagsListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  val contentListeners: MutableList<Query<*>> = CopyOnWriteArrayList()

  private val byIdMapper = RoomTrackMapper(::TrackSketch, this)

  private val byRoomMapper = RoomTrackListMapper(::TrackSketch, this)

  private val byRoomAndStateMapper = RoomTrackBatchMapper(::TrackSketch, this)

  private val latestMapper = RoomTrackRowMapper(::TrackSketch, this)

  /**
   * Every select here reads TrackSketch; selectSketchWithTags also reads TrackExtra.
   */
  private fun sketchQueries(): List<Query<*>> = byIdListeners + idByTrackListeners + byRoomListeners +
      byRoomAndStateListeners + latestListeners + allIdsListeners + countListeners + withTagsListeners +
      contentListeners

  /**
   * The TrackSketch triggers insert a TrackExtra row for a new sketch and copy a new track_id into
   * it, so those writes also refresh the TrackExtra queries.
   */
  private fun sketchAndExtraQueries(): List<Query<*>> = sketchQueries() +
      database.trackTagQueries.tagsByTrackIdListeners + database.trackTagQueries.tagsBySketchIdListeners +
      database.trackTagQueries.idByTrackIdListeners + database.trackTagQueries.idBySketchIdListeners +
      database.trackTagQueries.extraByIdListeners

  private fun matchOp(value: String?) = if (value == null) "IS" else "="

  override fun insertTrackSketch(
    albumId: String,
    roomId: String?,
    trackId: String?,
    inviteVidList: List<Long>,
    authorVid: Long,
    dirPath: String?,
    title: String?,
    createTime: Long,
    sendState: Int
  ) {
    driver.execute(1811428121, """INSERT INTO TrackSketch(album_id, room_id, track_id, invite_vid_list, author_vid, dir_path, title, intro, create_time, send_state) VALUES (?, ?, ?, ?, ?, ?, COALESCE(?, ''), '', ?, ?)""", 9) {
      bindString(1, albumId)
      bindString(2, roomId)
      bindString(3, trackId)
      bindString(4, database.sendStateAdapter.ids.encode(inviteVidList))
      bindLong(5, authorVid)
      bindString(6, dirPath)
      bindString(7, title)
      bindLong(8, createTime)
      bindLong(9, sendState.toLong())
    }
    notifyQueries(1811428121, ::sketchAndExtraQueries)
  }

  override fun updateInviteVidList(invite_vid_list: List<Long>, id: Long) {
    driver.execute(2024399544, """UPDATE TrackSketch SET invite_vid_list = ? WHERE id = ?""", 2) {
      bindString(1, database.sendStateAdapter.ids.encode(invite_vid_list))
      bindLong(2, id)
    }
    notifyQueries(2024399544, ::sketchQueries)
  }

  override fun selectTrackSketch(id: Long): Query<TrackSketch> =
    SketchQuery(byIdListeners, "selectTrackSketch", 902613238, "SELECT * FROM TrackSketch WHERE id = ?", {
      bindLong(1, id)
    }) { byIdMapper(it) as TrackSketch }

  override fun updateCosConfig(config: TrackSketchCosConfig?, id: Long) {
    driver.execute(238117467, """UPDATE TrackSketch SET cos_config = ? WHERE id = ?""", 2) {
      bindString(1, config?.let { database.sendStateAdapter.cosConfig.encode(it) })
      bindLong(2, id)
    }
    notifyQueries(238117467, ::sketchQueries)
  }

  override fun selectSketchIdByTrack(trackId: String): Query<Long> =
    SketchQuery(idByTrackListeners, "selectSketchIdByTrack", 1328991212, "SELECT id FROM TrackSketch WHERE track_id = ?", {
      bindString(1, trackId)
    }) { it.getLong(0)!! }

  override fun deleteSketch(trackId: String) {
    driver.execute(-497958500, """DELETE FROM TrackSketch WHERE track_id = ?""", 1) {
      bindString(1, trackId)
    }
    notifyQueries(-497958500, ::sketchQueries)
  }

  override fun updateSketchTitle(title: String?, intro: String?, id: Long) {
    driver.execute(81649726, """UPDATE TrackSketch SET title = COALESCE(?, title), intro = COALESCE(?, intro) WHERE id = ?""", 3) {
      bindString(1, title)
      bindString(2, intro)
      bindLong(3, id)
    }
    notifyQueries(81649726, ::sketchQueries)
  }

  override fun updateAudioParam(audio_param: AudioParam, id: Long) {
    driver.execute(190113253, """UPDATE TrackSketch SET audio_param = ? WHERE id = ?""", 2) {
      bindString(1, database.sendStateAdapter.audioParam.encode(audio_param))
      bindLong(2, id)
    }
    notifyQueries(190113253, ::sketchQueries)
  }

  override fun updateSketchInfo(
    dirPath: String,
    title: String?,
    inviteVidList: List<Long>,
    intro: String?,
    authorVid: Long,
    id: Long,
    content: String
  ) {
    driver.execute(140857864, """UPDATE TrackSketch SET dir_path = ?, title = COALESCE(?, title), invite_vid_list = ?, intro = COALESCE(?, intro), author_vid = ?, content = ? WHERE id = ?""", 7) {
      bindString(1, dirPath)
      bindString(2, title)
      bindString(3, database.sendStateAdapter.ids.encode(inviteVidList))
      bindString(4, intro)
      bindLong(5, authorVid)
      bindString(6, content)
      bindLong(7, id)
    }
    notifyQueries(140857864, ::sketchQueries)
  }

  override fun updateSketchAll(
    albumId: String,
    roomId: String?,
    trackId: String?,
    dirPath: String,
    cosConfig: TrackSketchCosConfig?,
    authorVid: Long,
    id: Long,
    sendState: Int
  ) {
    driver.execute(558725383, """UPDATE TrackSketch SET album_id = ?, room_id = ?, track_id = ?, dir_path = ?, cos_config = ?, author_vid = ?, send_state = ? WHERE id = ?""", 8) {
      bindString(1, albumId)
      bindString(2, roomId)
      bindString(3, trackId)
      bindString(4, dirPath)
      bindString(5, cosConfig?.let { database.sendStateAdapter.cosConfig.encode(it) })
      bindLong(6, authorVid)
      bindLong(7, sendState.toLong())
      bindLong(8, id)
    }
    notifyQueries(558725383, ::sketchAndExtraQueries)
  }

  override fun selectSketchesByRoom(room_id: String?): Query<TrackSketch> =
    SketchQuery(byRoomListeners, "selectSketchesByRoom", null, "SELECT * FROM TrackSketch WHERE room_id ${matchOp(room_id)} ?", {
      bindString(1, room_id)
    }) { byRoomMapper(it) as TrackSketch }

  override fun deleteSketchById(id: Long) {
    driver.execute(-96509042, """DELETE FROM TrackSketch WHERE id = ?""", 1) {
      bindLong(1, id)
    }
    notifyQueries(-96509042, ::sketchQueries)
  }

  override fun selectAllSketchIds(): Query<Long> =
    Query(1988857484, allIdsListeners, driver, "TrackSketch.sq", "selectAllSketchIds", "SELECT id FROM TrackSketch") {
      it.getLong(0)!!
    }

  /**
   * Moves every sketch in fromState to toState.
   */
  override fun updateSendStateRange(fromState: Int, toState: Int) {
    driver.execute(-675379870, """UPDATE TrackSketch SET send_state = ? WHERE send_state = ?""", 2) {
      bindLong(1, toState.toLong())
      bindLong(2, fromState.toLong())
    }
    notifyQueries(-675379870, ::sketchQueries)
  }

  override fun selectSketchesByRoomAndState(room_id: String?, send_state: Collection<Int?>): Query<TrackSketch> =
    SketchQuery(byRoomAndStateListeners, "selectSketchesByRoomAndState", null,
        "SELECT * FROM TrackSketch WHERE album_id ${matchOp(room_id)} ? AND send_state IN ${createArguments(send_state.size)}", {
      bindString(1, room_id)
      send_state.forEachIndexed { index, state -> bindLong(index + 2, state?.toLong()) }
    }, 1 + send_state.size) { byRoomAndStateMapper(it) as TrackSketch }

  override fun countAllSketches(): Query<Long> =
    Query(1210230641, countListeners, driver, "TrackSketch.sq", "countAllSketches", "SELECT COUNT(*) FROM TrackSketch") {
      it.getLong(0)!!
    }

  override fun countSketchesByRoom(room_id: String?): Query<Long> =
    SketchQuery(countListeners, "countSketchesByRoom", null, "SELECT COUNT(*) FROM TrackSketch WHERE room_id ${matchOp(room_id)} ?", {
      bindString(1, room_id)
    }) { it.getLong(0)!! }

  override fun selectSketchWithTags(id: Long): Query<SelectSketchWithTags> =
    SketchQuery(withTagsListeners, "selectSketchWithTags", -1708958388,
        "SELECT TrackSketch.*, TrackExtra.tags FROM TrackSketch LEFT JOIN TrackExtra ON TrackExtra.sketch_id = TrackSketch.id WHERE TrackSketch.id = ?", {
      bindLong(1, id)
    }) { cursor ->
      val sketch = byIdMapper(cursor) as TrackSketch
      SelectSketchWithTags(sketch.id, sketch.album_id, sketch.room_id, sketch.track_id, sketch.dir_path, sketch.title,
          sketch.intro, sketch.invite_vid_list, sketch.audio_param, sketch.cos_config, sketch.content,
          sketch.local_extra, sketch.author_vid, sketch.create_time, sketch.send_state,
          cursor.getString(15)?.let { database.chatMsgAdapter.tagsAdapter.decode(it) })
    }

  override fun updateRoom(roomId: String, id: Long) {
    driver.execute(-1341511959, """UPDATE TrackSketch SET room_id = ? WHERE id = ?""", 2) {
      bindString(1, roomId)
      bindLong(2, id)
    }
    notifyQueries(-1341511959, ::sketchQueries)
  }

  /**
   * Compare-and-set: the sketch takes state only while its send_state still equals send_state.
   */
  override fun updateSendStateById(state: Int, sketch_id: Long, send_state: Int) {
    driver.execute(1778874125, """UPDATE TrackSketch SET send_state = ? WHERE id = ? AND send_state = ?""", 3) {
      bindLong(1, state.toLong())
      bindLong(2, sketch_id)
      bindLong(3, send_state.toLong())
    }
    notifyQueries(1778874125, ::sketchQueries)
  }

  /**
   * CHANGES() belongs to the connection, so it must run right after the write it reports on.
   */
  override fun changes(): Query<Long> =
    Query(1937393470, countListeners, driver, "TrackSketch.sq", "changes", "SELECT CHANGES()") {
      it.getLong(0)!!
    }

  override fun updateTrackId(track_id: String?, uuid: Long) {
    driver.execute(1535691512, """UPDATE TrackSketch SET track_id = ? WHERE id = ?""", 2) {
      bindString(1, track_id)
      bindLong(2, uuid)
    }
    notifyQueries(1535691512, ::sketchAndExtraQueries)
  }

  override fun countByRoomAndState(room_id: String?, send_state: Int): Query<Long> =
    SketchQuery(countListeners, "countByRoomAndState", null,
        "SELECT COUNT(*) FROM TrackSketch WHERE room_id ${matchOp(room_id)} ? AND send_state = ?", {
      bindString(1, room_id)
      bindLong(2, send_state.toLong())
    }, 2) { it.getLong(0)!! }

  override fun updateContent(content: String?, id: Long) {
    driver.execute(-740349013, """UPDATE TrackSketch SET content = ? WHERE id = ?""", 2) {
      bindString(1, content)
      bindLong(2, id)
    }
    notifyQueries(-740349013, ::sketchQueries)
  }

  override fun selectLatestSketch(room_id: String?): Query<TrackSketch> =
    SketchQuery(latestListeners, "selectLatestSketch", null,
        "SELECT * FROM TrackSketch WHERE room_id ${matchOp(room_id)} ? ORDER BY create_time DESC, id DESC LIMIT 1", {
      bindString(1, room_id)
    }) { latestMapper(it) as TrackSketch }

  /**
   * TrackSketch keeps its read/upload progress in send_state, so this sets it unconditionally.
   */
  override fun updateIsRead(is_read: Int, uuid: Long) {
    driver.execute(-957640594, """UPDATE TrackSketch SET send_state = ? WHERE id = ?""", 2) {
      bindLong(1, is_read.toLong())
      bindLong(2, uuid)
    }
    notifyQueries(-957640594, ::sketchQueries)
  }

  /**
   * Keyed by track_id, which is unique in TrackSketch.
   */
  override fun updateSketchMeta(
    albumId: String,
    roomId: String,
    trackId: String,
    authorVid: Long,
    createTime: Long,
    title: String?
  ) {
    driver.execute(140968799, """UPDATE TrackSketch SET album_id = ?, room_id = ?, author_vid = ?, create_time = ?, title = COALESCE(?, title) WHERE track_id = ?""", 6) {
      bindString(1, albumId)
      bindString(2, roomId)
      bindLong(3, authorVid)
      bindLong(4, createTime)
      bindString(5, title)
      bindString(6, trackId)
    }
    notifyQueries(140968799, ::sketchQueries)
  }

  override fun updateDirPath(dirPath: String, trackId: String?) {
    driver.execute(null, """UPDATE TrackSketch SET dir_path = ? WHERE track_id ${matchOp(trackId)} ?""", 2) {
      bindString(1, dirPath)
      bindString(2, trackId)
    }
    notifyQueries(-22002300, ::sketchQueries)
  }

  override fun updateLocalExtra(localExtra: String?, trackId: String?) {
    driver.execute(null, """UPDATE TrackSketch SET local_extra = ? WHERE track_id ${matchOp(trackId)} ?""", 2) {
      bindString(1, localExtra)
      bindString(2, trackId)
    }
    notifyQueries(-65006861, ::sketchQueries)
  }

  override fun selectContent(id: Long): Query<String> =
    SketchQuery(contentListeners, "selectContent", 1479057432, "SELECT content FROM TrackSketch WHERE id = ? AND content IS NOT NULL", {
      bindLong(1, id)
    }) { it.getString(0)!! }

  /**
   * A select of this file; identifier is null when the SQL text depends on the arguments.
   */
  private inner class SketchQuery<out T : Any>(
    listeners: MutableList<Query<*>>,
    private val label: String,
    private val identifier: Int?,
    private val sql: String,
    private val binders: ParamBinder.() -> Unit,
    private val parameters: Int = 1,
    mapper: (RowCursor) -> T
  ) : Query<T>(listeners, mapper) {
    override fun execute(): RowCursor = driver.executeQuery(identifier, sql, parameters, binders)

    override fun toString(): String = "TrackSketch.sq:$label"
  }
}
