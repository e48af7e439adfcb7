/*
 * Declares the statements over TrackSketch rows: insert, selects by id, room or room and state,
 * counts, deletes by track id or local id, and updates of single fields or groups of fields.
 * send_state moves through updateSendStateRange and the guarded updateSendStateById; read
 * changes() right after that guarded call, before any other write on the connection, to learn
 * whether it applied. Selects return SQLDelight Queries that run when executed, and Transacter
 * lets several writes share one transaction.
 */
package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.voip.room.AudioParam
import track.SelectSketchWithTags

public interface TrackSketchQueries : Transacter {
  /**
   * Takes no id or intro argument; intro can be set afterwards through updateSketchTitle or
   * updateSketchInfo, which both take one.
   */
  public fun insertTrackSketch(
    albumId: String,
    roomId: String?,
    trackId: String?,
    `inviteVidList`: List<Long>,
    authorVid: Long,
    dirPath: String?,
    title: String?,
    createTime: Long,
    sendState: Int,
  )

  public fun updateInviteVidList(invite_vid_list: List<Long>, id: Long)

  public fun selectTrackSketch(id: Long): Query<TrackSketch>

  public fun updateCosConfig(config: TrackSketchCosConfig?, id: Long)

  /**
   * Empty when no sketch holds this track id.
   */
  public fun selectSketchIdByTrack(trackId: String): Query<Long>

  public fun deleteSketch(trackId: String)

  public fun updateSketchTitle(
    title: String?,
    intro: String?,
    id: Long,
  )

  public fun updateAudioParam(audio_param: AudioParam, id: Long)

  public fun updateSketchInfo(
    dirPath: String,
    title: String?,
    `inviteVidList`: List<Long>,
    intro: String?,
    authorVid: Long,
    id: Long,
    content: String,
  )

  /**
   * Its arguments cover albumId, roomId, trackId, dirPath, cosConfig, authorVid and sendState for
   * one id, but not title, intro or content, which updateSketchInfo takes.
   */
  public fun updateSketchAll(
    albumId: String,
    roomId: String?,
    `trackId`: String?,
    dirPath: String,
    cosConfig: TrackSketchCosConfig?,
    authorVid: Long,
    id: Long,
    sendState: Int,
  )

  public fun selectSketchesByRoom(room_id: String?): Query<TrackSketch>

  public fun deleteSketchById(id: Long)

  public fun selectAllSketchIds(): Query<Long>

  /**
   * 更新 sendState
   */
  public fun updateSendStateRange(fromState: Int, toState: Int)

  /**
   * send_state is a collection, so one call can fetch sketches of a room in several states at
   * once.
   */
  public fun selectSketchesByRoomAndState(room_id: String?, send_state: Collection<Int?>):
      Query<TrackSketch>

  public fun countAllSketches(): Query<Long>

  public fun countSketchesByRoom(room_id: String?): Query<Long>

  /**
   * Yields SelectSketchWithTags rows, a shape other than TrackSketch, for one id.
   */
  public fun selectSketchWithTags(id: Long): Query<SelectSketchWithTags>

  public fun updateRoom(
    roomId: String,
    id: Long,
  )

  /**
   * Sets state on sketch sketch_id only while its send_state still equals send_state; changes()
   * then tells whether it did.
   */
  public fun updateSendStateById(state: Int, sketch_id: Long, send_state: Int)

  /**
   * Rows changed by the last write on this connection.
   */
  public fun changes(): Query<Long>

  public fun updateTrackId(track_id: String?, uuid: Long)

  public fun countByRoomAndState(room_id: String?, send_state: Int): Query<Long>

  public fun updateContent(content: String?, id: Long)

  public fun selectLatestSketch(room_id: String?): Query<TrackSketch>

  public fun updateIsRead(is_read: Int, uuid: Long)

  public fun updateSketchMeta(
    albumId: String,
    roomId: String,
    `trackId`: String,
    authorVid: Long,
    createTime: Long,
    title: String?,
  )

  public fun updateDirPath(dirPath: String, trackId: String?)

  public fun updateLocalExtra(localExtra: String?, trackId: String?)

  /**
   * Empty when the sketch has no content.
   */
  public fun selectContent(id: Long): Query<String>
}
