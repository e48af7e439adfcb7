/*
 * Gives DiffUtil one shared ItemCallback that decides when two TrackInfo rows are the same item
 * and when their shown content is unchanged.
 */
package app.album2

import androidx.recyclerview.widget.DiffUtil
import com.tencent.weread.ds.hear.track.TrackVO
import app.track.BasicTrackItem
import app.track.TrackInfo

object TrackDiffCallbacks {
    @JvmField
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TrackInfo>() {
        override fun areItemsTheSame(oldItem: TrackInfo, newItem: TrackInfo): Boolean {
            // && binds tighter than ||: items match when they share a non-empty author (the track id), or
            // both are BasicTrackItem with equal sketch ids.
            return oldItem.author.isNotEmpty() && oldItem.author == newItem.author || oldItem is BasicTrackItem && newItem is BasicTrackItem && oldItem.sketch.id == newItem.sketch.id
        }

        // Contents match only when both items have the same concrete kind; a mixed pair, or any
        // other TrackInfo type, always counts as changed.
        override fun areContentsTheSame(oldItem: TrackInfo, newItem: TrackInfo): Boolean {
            // For TrackVO, the title, formatFlag, qualityLevel, updateTime and isDeleted must all
            // match; a null infoExtra on both sides compares as equal.
            if ( oldItem is TrackVO && newItem is TrackVO) {
                if ( oldItem.info.title != newItem.info.title ) return false
                if ( oldItem.infoExtra?.formatFlag != newItem.infoExtra?.formatFlag ) return false
                if ( oldItem.infoExtra?.qualityLevel != newItem.infoExtra?.qualityLevel ) return false
                if ( oldItem.info.updateTime != newItem.info.updateTime || oldItem.isDeleted != newItem.isDeleted ) return false
            } else if ( oldItem is BasicTrackItem && newItem is BasicTrackItem ) {
                // For BasicTrackItem, the same title and duration with a newer updatedAt returns
                // false, so the row is rebound.
                if ( oldItem.title != newItem.title ) return false
                if ( oldItem.duration != newItem.duration ) return false
                if ( oldItem.updatedAt != newItem.updatedAt ) return false
            } else {
                return false
            }
            return true
        }
    }
}
