/*
 * Binds track rows of a sectioned download list and picks each row's indent and checkbox state.
 * onBindSectionItem fills the row from the track, the current paid track ids and the playlist id,
 * and sets its left margin. It then calls bindItemView, which also updates header checkboxes.
 * bindItemView checks the inherited selection list before the offline records, so a selected track
 * shows state 1 whatever its download status.
 */
package app.album2

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter.ViewHolder
import com.tencent.wehear.business.album.DownloadSectionHeaderView
import com.tencent.wehear.business.trackList.TrackListDownloadSectionItemView
import com.tencent.wehear.core.storage.entity.OfflineStatus
import app.album.track.TextSectionItem
import app.album.track.TrackSectionItem

class TrackDownloadSectionAdapter(
    val multiSelect: Boolean,
    val paidTracks: kotlinx.coroutines.flow.MutableStateFlow<List<String>>,
    val playlistId: String,
    onChanged: () -> Unit
) : DownloadSectionAdapter2(multiSelect, onChanged) {
    public override fun onBindSectionItem(
        holder: ViewHolder,
        groupPosition: Int,
        section: QMUISection<TextSectionItem, TrackSectionItem>,
        itemPosition: Int
    ) {
        // Holders of any other view type are skipped.
        val view = holder.itemView as? TrackListDownloadSectionItemView ?: return
        val trackVO = section.getItemAt(itemPosition).track
        view.itemView.bindItem(trackVO, paidTracks.value, playlistId)
        // Multi-select with at most one section gets no indent; otherwise the row shifts by the
        // checkbox margin minus the horizontal padding.
        if (multiSelect && sectionCount <= 1) {
            (view.itemView.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin = 0
        } else {
            (view.itemView.layoutParams as? ConstraintLayout.LayoutParams)?.leftMargin = view.checkBoxLeftMargin - view.horizontalPadding
        }
        bindItemView(holder, groupPosition)
    }

    public override fun onCreateSectionItemViewHolder(viewGroup: ViewGroup): ViewHolder {
        return ViewHolder(TrackListDownloadSectionItemView(viewGroup.context))
    }

    override fun bindItemView(holder: ViewHolder, groupPosition: Int) {
        when (val view = holder.itemView) {
            is DownloadSectionHeaderView -> {
                updateHeaderCheckBox(view, groupPosition)
            }
            is TrackListDownloadSectionItemView -> {
                // A row whose section item or track is missing keeps its current checkbox state.
                val trackId = getSectionItem(groupPosition)?.track?.trackId ?: return
                val trackVO = selectedTracks.find { it.trackId == trackId }
                if (trackVO != null) {
                    view.checkBox.setState(1)
                    return
                }
                val state = trackOfflineInfos?.find { it.trackId == trackId }
                // Finished tracks show state 6. Queued tracks show state 3 with the progress once
                // it is above zero, and state 4 otherwise. No record or any other status gives
                // state 0.
                when (state?.offlineStatus) {
                    OfflineStatus.Finished -> {
                        view.checkBox.setState(6)
                    }
                    OfflineStatus.Queued -> {
                        val progress = getOfflineManager().getDownloadProgress(trackId)
                        if (progress > 0) {
                            view.checkBox.setState(3, progress)
                        } else {
                            view.checkBox.setState(4)
                        }
                    }
                    else -> {
                        view.checkBox.setState(0)
                    }
                }
            }
        }
    }
}
