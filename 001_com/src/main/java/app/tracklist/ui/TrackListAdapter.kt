/*
 * Adapter for a track list whose rows are CoverTrackItemView cells. On bind, each row gets its
 * item, the paid track ids and the play list id; on attach, it gets the media controller and its
 * offline state. Playback and offline updates are pushed straight to every tracked holder rather
 * than through item change notifications. Row taps go through HolderClickAction to the item
 * callback, while cover taps use clickListener.
 */
package app.tracklist.ui

import android.view.ViewGroup
import app.album2.PlaybackSnapshot
import app.album2.ItemViewHolder
import app.album2.TrackOfflineAdapter
import com.qmuiteam.qmui.kotlin.onClick
import com.tencent.wehear.business.trackList.CoverTrackItemView
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.weread.ds.hear.track.TrackVO
import kotlinx.coroutines.flow.MutableStateFlow

class TrackListAdapter(
    private val paidTrackListFlow: kotlinx.coroutines.flow.StateFlow<List<String>>,
    private val playListId: String
) : TrackOfflineAdapter() {

    /**
     * This is read only in onCreateViewHolder, so it must be set before rows are created; later
     * changes never reach views that already exist.
     */
    var clickListener: ((TrackVO) -> Unit)? = null

    override fun setOfflineInfos(infos: List<TrackOfflineInfo>?) {
        this.offlineInfos = infos
        this.holders.forEach { 
            (it.itemView as? CoverTrackItemView)?.updateOfflineState(infos, audioOfflineManager)
        }
    }

    override fun onDownloadProgress(trackId: String, progress: Float) {
        var targetHolder: ItemViewHolder? = null
        for (h in this.holders) {
            // Skips holders that are unbound or past the item count, so getItem is never called
            // with a stale position.
            if (h.adapterPosition in 0 until itemCount) {
                val item = getItem(h.adapterPosition)
                // Items that are not TrackVO compare as an empty id, and only the first matching
                // holder is refreshed.
                if (((item as? TrackVO)?.trackId ?: "") == trackId) {
                    targetHolder = h
                    break
                }
            }
        }

        val holder = targetHolder ?: return
        (holder.itemView as? CoverTrackItemView)?.updateOfflineState(this.offlineInfos, audioOfflineManager)
    }

    override fun setListener(info: PlaybackSnapshot?) {
        super.setListener(info)
        this.holders.forEach { 
            (it.itemView as? CoverTrackItemView)?.bindMediaController(info, paidTrackListFlow.value, playListId)
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder.itemView as? CoverTrackItemView)?.bindMediaController(this.listener, paidTrackListFlow.value, playListId)
        (holder.itemView as? CoverTrackItemView)?.updateOfflineState(this.offlineInfos, audioOfflineManager)
    }

    /**
     * Only the item is bound here; playback and offline state are applied in
     * onViewAttachedToWindow.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as? CoverTrackItemView)?.bindItem(item, paidTrackListFlow.value, playListId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val holder = ItemViewHolder(CoverTrackItemView(parent.context).apply {
            onCoverClickAction = clickListener
        })

        holder.itemView.onClick(block = HolderClickAction(holder, this))
        return holder
    }
}
