/*
 * Track row model for section diffing; a clone wraps the same TrackVO instance.
 */
package app.album.track

import com.qmuiteam.qmui.widget.section.QMUISection
import com.tencent.weread.ds.hear.track.TrackVO

/**
 *  track类型的section条目。
 *  a比较专辑和专辑内的顺序编号，c比较trackId。
 */
class TrackSectionItem(val track: TrackVO) : QMUISection.Model<TrackSectionItem> {
    override fun cloneForDiff(): TrackSectionItem {
        return TrackSectionItem(track)
    }
    override fun isSameItem(p0: TrackSectionItem?): Boolean {
        val other = p0
        // A null argument compares against null, so it matches only if this album id and index are
        // null too.
        return other?.track?.info?.albumId==this.track.info.albumId && other?.track?.info?.trackIdx==this.track.info.trackIdx
    }
    override fun isSameContent(p0: TrackSectionItem?): Boolean {
        return this.track.info.trackId==p0?.track?.info?.trackId
    }
}
