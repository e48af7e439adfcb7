/*
 * One track sketch row: its local id, album_id, nullable room_id, track_id and dir_path, title,
 * intro, invited vids, optional AudioParam and TrackSketchCosConfig, content, local_extra,
 * author_vid, create_time and a send_state code; toString prints each field on its own line.
 */
package app.hear.store

import com.squareup.sqldelight.ColumnAdapter
import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.voip.room.AudioParam

public data class TrackSketch(
  public val id: Long,
  public val album_id: String,
  public val room_id: String?,
  public val track_id: String?,
  public val dir_path: String?,
  public val title: String,
  public val intro: String,
  public val invite_vid_list: List<Long>,
  public val audio_param: AudioParam?,
  public val cos_config: TrackSketchCosConfig?,
  public val content: String?,
  public val local_extra: String?,
  public val author_vid: Long,
  public val create_time: Long,
  public val send_state: Int,
) {
  override fun toString(): String = """
  |TrackSketch [
  |  id: $id
  |  album_id: $album_id
  |  room_id: $room_id
  |  track_id: $track_id
  |  dir_path: $dir_path
  |  title: $title
  |  intro: $intro
  |  invite_vid_list: $invite_vid_list
  |  audio_param: $audio_param
  |  cos_config: $cos_config
  |  content: $content
  |  local_extra: $local_extra
  |  author_vid: $author_vid
  |  create_time: $create_time
  |  send_state: $send_state
  |]
  """.trimMargin()

  /**
   * Groups the ColumnAdapters that store invite_vid_list, audio_param and cos_config as Strings:
   * ids handles the List<Long>, audioParam and cosConfig the other two.
   */
  public class TrackSketchAdapter(
    public val ids: ColumnAdapter<List<Long>, String>,
    public val audioParam: ColumnAdapter<AudioParam, String>,
    public val cosConfig: ColumnAdapter<TrackSketchCosConfig, String>,
  )
}
