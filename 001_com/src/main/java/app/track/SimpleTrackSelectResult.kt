/*
 * Wraps a track and its extra info, and marks the track as selected when it changed after a given
 * check time. A TrackVO is exposed for it.
 */
package app.track

import app.logger2
import com.tencent.weread.ds.hear.track.TrackInfoExtraTO
import com.tencent.weread.ds.hear.track.TrackTO
import com.tencent.weread.ds.hear.track.TrackVO

class SimpleTrackSelectResult : TrackVoProvider {
    val track: TrackTO
    val extra: TrackInfoExtraTO?
    override val trackVo: TrackVO
        get() = TrackVO(this.track, this.extra, "", null, this.selected)
    val selected: Boolean

    constructor(track: TrackTO, extra: TrackInfoExtraTO?, checkTime: Long?) {
        this.track = track
        this.extra = extra
        // Selected when checkTime is before updateTime. For example, checkTime 100 and updateTime
        // 150 give true. A null checkTime gives false.
        this.selected = checkTime?.let { it < track.updateTime } ?: false
        logger2.info(
            "TrackDomain",
            "SimpleTrackSelectResp: ${track.trackId}, ${track.title}, $checkTime, ${track.updateTime}, $selected"
        )
    }
}
