package app.hear.store

import com.tencent.weread.ds.hear.track.TrackSketchCosConfig
import com.tencent.weread.ds.hear.voip.room.AudioParam

// The columns of a sketch row under the names the services read them by.

val TrackSketch.albumId: String get() = album_id
val TrackSketch.roomId: String? get() = room_id
val TrackSketch.trackId: String? get() = track_id
val TrackSketch.dirPath: String? get() = dir_path
val TrackSketch.inviteVidList: List<Long> get() = invite_vid_list
val TrackSketch.audioParam: AudioParam? get() = audio_param
val TrackSketch.cosConfig: TrackSketchCosConfig? get() = cos_config
val TrackSketch.localExtra: String? get() = local_extra
val TrackSketch.sendState: Int get() = send_state
val TrackSketch.authorVid: Long get() = author_vid
val TrackSketch.createTime: Long get() = create_time
