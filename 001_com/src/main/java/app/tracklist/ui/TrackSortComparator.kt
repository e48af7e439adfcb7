/*
 * Orders tracks by ascending trackIdx taken from each track's info.
 */
package app.tracklist.ui

import com.tencent.weread.ds.hear.track.TrackVO
import java.util.Comparator

class TrackSortComparator<T> : Comparator<TrackVO> {
    override fun compare(a: TrackVO, b: TrackVO): Int {
        return compareValues(a.info.trackIdx, b.info.trackIdx)
    }
}
