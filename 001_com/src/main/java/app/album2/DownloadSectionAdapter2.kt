/*
 * Sticky-section adapter for picking tracks to download, grouped into foldable sections. A click
 * on a section header's checkbox adds or removes that section's not-yet-offline tracks in
 * selectedTracks and then calls onDataChanged. updateHeaderCheckBox derives the header state from
 * selectedTracks and trackOfflineInfos. Attached holders are kept in boundHolders so rebindTrack
 * can refresh one track's row, and subclasses do all row binding in bindItemView. recyclerView is
 * only set in onAttachedToRecyclerView, and the header click reads it, so the adapter must be
 * attached before headers are clicked.
 */
package app.album2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.track.TextSectionItem
import app.album.track.TrackSectionItem
import app.util2.CommonUtils
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import com.tencent.wehear.business.album.DownloadSectionHeaderView
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.weread.ds.hear.track.TrackVO

abstract class DownloadSectionAdapter2(
    convertSectionRows: Boolean,
    val onDataChanged: () -> Unit,
) : QMUIStickySectionAdapter<TextSectionItem, TrackSectionItem, QMUIStickySectionAdapter.ViewHolder>(convertSectionRows) {
    lateinit var recyclerView: RecyclerView
    /**
     * A track with an entry here counts as already offline: header clicks skip it and
     * updateHeaderCheckBox treats it as done. Null means no track is offline.
     */
    var trackOfflineInfos: List<TrackOfflineInfo>? = null
    var playingTrackId: String? = null
    /**
     * Holders currently attached to the window, kept in step by onViewAttachedToWindow and
     * onViewDetachedFromWindow so rebindTrack can search them.
     */
    val boundHolders = mutableSetOf<QMUIStickySectionAdapter.ViewHolder>()
    /**
     * Adds use TrackVO equality, but removal and the header's selected check both match by
     * trackId.
     */
    val selectedTracks = HashSet<TrackVO>()

    // The scope is resolved right away; only the lookup of the manager is deferred.
    private val offlineManagerDelegate =
        CommonUtils.getAppScope().let { scope ->
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                scope.get<AudioOfflineManager>()
            }
        }

    override fun onBindSectionHeader(
        holder: QMUIStickySectionAdapter.ViewHolder,
        indexInSection: Int,
        section: QMUISection<TextSectionItem, TrackSectionItem>
    ) {
        val headerView = holder.itemView as? DownloadSectionHeaderView ?: return
        headerView.titleTv.text = section.header.text
        headerView.stateIv.rotation = if (section.isFold) 90f else -90f
        // Headers are also passed to the subclass, so bindItemView must cope with header holders.
        bindItemView(holder, indexInSection)
    }

    override fun onCreateSectionHeaderViewHolder(viewGroup: ViewGroup): QMUIStickySectionAdapter.ViewHolder {
        val header = DownloadSectionHeaderView(viewGroup.context)
        val holder = QMUIStickySectionAdapter.ViewHolder(header)
        header.checkBox.onDebounceClick {
            // Only states 0, 1 and 2 react to a click; state 6, set for a section that is entirely
            // offline, is ignored.
            if (header.checkBox.state < 3) {
                // When the holder has no adapter position, the first visible row's position is
                // used instead. This needs recyclerView to be set and to use a
                // LinearLayoutManager.
                val sectionIndex =
                    if (holder.adapterPosition == RecyclerView.NO_POSITION) {
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    } else {
                        holder.adapterPosition
                    }
                val section = getSection(sectionIndex)
                if (section != null) {
                    // State 0 (nothing selected) selects every track of the section without
                    // offline info. States 1 and 2 deselect those same tracks instead.
                    if (header.checkBox.state == 0) {
                        for (itemIndex in 0 until section.itemCount) {
                            val trackSectionItem = section.getItemAt(itemIndex)
                            val offlineInfo =
                                trackOfflineInfos?.find { it.trackId == trackSectionItem.track.trackId }
                            if (offlineInfo == null) {
                                selectedTracks.add(trackSectionItem.track)
                            }
                        }
                        onDataChanged()
                    } else {
                        for (itemIndex in 0 until section.itemCount) {
                            val trackSectionItem = section.getItemAt(itemIndex)
                            val offlineInfo =
                                trackOfflineInfos?.find { it.trackId == trackSectionItem.track.trackId }
                            if (offlineInfo == null) {
                                selectedTracks.removeAll {
                                    it.trackId == trackSectionItem.track.trackId
                                }
                            }
                        }
                        onDataChanged()
                    }
                }
            }
        }

        return holder
    }

    // The download lists have neither load-more rows nor custom rows.
    override fun onCreateSectionLoadingViewHolder(viewGroup: ViewGroup) = QMUIStickySectionAdapter.ViewHolder(View(viewGroup.context))

    override fun onCreateCustomItemViewHolder(viewGroup: ViewGroup, type: Int) = QMUIStickySectionAdapter.ViewHolder(View(viewGroup.context))

    abstract fun bindItemView(holder: QMUIStickySectionAdapter.ViewHolder, indexInSection: Int)

    fun getOfflineManager(): AudioOfflineManager = offlineManagerDelegate.value

    /**
     * Only the first attached holder whose section item has this trackId is rebound. Holders
     * without a track compare as an empty string. Nothing happens when no attached row shows the
     * track.
     */
    fun rebindTrack(trackId: String) {
        val holder =
            boundHolders.find {
                val sectionItem = getSectionItem(it.adapterPosition)
                val holderTrackId = sectionItem?.track?.trackId ?: ""
                trackId == holderTrackId
            }
        if (holder != null) {
            bindItemView(holder, holder.adapterPosition)
        }
    }

    fun updateHeaderCheckBox(
        headerView: DownloadSectionHeaderView,
        sectionIndex: Int,
    ) {
        val section = getSection(sectionIndex) ?: return
        // Example: with track A selected, B offline and C neither, the flags end as hasSelected
        // true, isAllChecked false and isAllOffline false, giving state 2. Without C the state is
        // 1, and with only B it is 6.
        var hasSelected = false
        var isAllChecked = true
        var isAllOffline = true
        for (i in 0 until section.itemCount) {
            // Null items are skipped and change no flag.
            val item = section.getItemAt(i) ?: continue
            val trackId = item.track.trackId
            val isSelected =
                selectedTracks.find { it.trackId == trackId } != null
            if (isSelected) {
                hasSelected = true
                isAllOffline = false
            } else {
                val offlineInfo =
                    trackOfflineInfos?.find { it.trackId == trackId }
                if (offlineInfo == null) {
                    isAllOffline = false
                    isAllChecked = false
                }
            }
        }

        // Order matters: an empty section, or one whose tracks are all offline, reaches state 6
        // before the all-checked test.
        if (isAllOffline) {
            headerView.checkBox.setState(6)
        } else if (isAllChecked) {
            headerView.checkBox.setState(1)
        } else if (hasSelected) {
            headerView.checkBox.setState(2)
        } else {
            headerView.checkBox.setState(0)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Stored for the header click's fallback position lookup.
        this.recyclerView = recyclerView
    }

    override fun onViewAttachedToWindow(holder: QMUIStickySectionAdapter.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        boundHolders.add(holder)
        // Each attach rebinds the row at its current adapter position, so it shows the selection
        // and offline state as they are now.
        bindItemView(holder, holder.adapterPosition)
    }

    override fun onViewDetachedFromWindow(holder: QMUIStickySectionAdapter.ViewHolder) {
        // Detached holders leave the set, so rebindTrack only rebinds rows that are on screen.
        boundHolders.remove(holder)
    }
}
