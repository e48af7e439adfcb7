package track

import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.track.TrackTags
import com.tencent.weread.ds.hear.voip.room.AudioParam

/**
 * One TrackSketch row with the tags of its TrackExtra row; tags is null when the sketch has none.
 */
public data class SelectSketchWithTags(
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
  public val tags: TrackTags?,
)
