package app.hear.store

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.voip.room.AudioParam
import track.SelectSketchWithTags

/**
 * Methods returning Query are lazy, and rows are fetched only when the query is executed.
 */
public interface TrackSketchQueries : Transacter {
  public fun insertTrackSketch(
    albumId: String,
    roomId: String,
    trackId: String,
    `inviteVidList`: List<Long>,
    authorVid: Long,
    dirPath: String?,
    title: String?,
    createTime: Long,
    sendState: Int,
  )

  /**
   * The List<Long> is stored through the invite_vid_list column adapter.
   */
  public fun updateInviteVidList(invite_vid_list: List<Long>, id: Long)

  public fun selectTrackSketch(id: Long): Query<TrackSketch>

  public fun updateCosConfig(cos_config: TrackSketchCosConfig?, id: Long)

  /**
   * A row may hold a null value, which is not the same as getting no row at all.
   */
  public fun selectSketchIdByTrack(trackId: String): Query<Long?>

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
   * send_state accepts several states at once, so one query can match any of them.
   */
  public fun selectSketchesByRoomAndState(room_id: String?, send_state: Collection<Int?>):
      Query<TrackSketch>

  public fun countAllSketches(): Query<Long>

  public fun countSketchesByRoom(room_id: String?): Query<Long>

  public fun selectSketchWithTags(id: Long): Query<SelectSketchWithTags>

  public fun updateRoom(
    roomId: String,
    id: Long,
  )

  /**
   * The arguments sendState, id and flag are all Int or Long, so their order must be kept.
   */
  public fun updateSendStateById(sendState: Int, id: Long, flag: Int)

  public fun countByRoomAndState(room_id: String?, send_state: Int): Query<Long>

  public fun updateContent(content: String?, id: Long)

  public fun selectLatestSketch(room_id: String?): Query<TrackSketch>

  public fun updateIsRead(is_read: Int, id: Long)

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

  public fun selectContent(id: Long): Query<String?>
}
