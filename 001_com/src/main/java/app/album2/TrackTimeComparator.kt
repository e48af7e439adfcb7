/*
 * Orders TrackVO items by info.trackIdx, ascending; any non-TrackVO argument, including null,
 * throws.
 */
package app.album2

import com.tencent.weread.ds.hear.track.TrackVO
import java.util.Comparator

class TrackTimeComparator<T> : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as TrackVO).info.trackIdx,
            (b as TrackVO).info.trackIdx
        )
    }
}
