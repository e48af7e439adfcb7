/*
 * Binds track rows for one album and keeps attached rows current when offline-download state or
 * the playback snapshot changes, without a full rebind. Updates walk the base adapter's holders
 * and push new data straight into each TrackItemView. Rows attached later pick up the current
 * listener and offline infos in onViewAttachedToWindow. Each bind reads the paid-track flow's
 * current value, so changes to that flow reach rows only on their next bind, attach or listener
 * update.
 */
package app.album2

import android.view.ViewGroup
import app.track.TrackInfo
import com.qmuiteam.qmui.kotlin.onClick
import com.tencent.wehear.business.album.TrackItemView
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import kotlinx.coroutines.flow.StateFlow
import app.album2.ItemViewHolder
import app.album2.PlaybackSnapshot

internal class TrackListAdapter(
    private val paidTrackListFlow: StateFlow<List<String>>,
    private val albumId: String
) : TrackOfflineAdapter() {

    var moreClickCallback: ((TrackInfo) -> Unit)? = null

    override fun setOfflineInfos(offlineInfos: List<TrackOfflineInfo>?) {
        this.offlineInfos = offlineInfos
        for (holder in holders) {
            (holder.itemView as? TrackItemView)?.refreshOfflineStatus(offlineInfos, audioOfflineManager)
        }
    }

    override fun onDownloadProgress(trackId: String, progress: Float) {
        // Looks for a holder whose bound item's author equals the given id, skipping positions
        // outside 0 until itemCount so getItem never gets a stale index. Only the first match is
        // refreshed.
        val holder = holders.find { holder ->
            itemCount > holder.bindingAdapterPosition
                    && holder.bindingAdapterPosition >= 0
                    && ((getItem(holder.bindingAdapterPosition) as TrackInfo?)?.author ?: "") == trackId
        }
        (holder?.itemView as? TrackItemView)?.refreshOfflineStatus(offlineInfos, audioOfflineManager)
    }

    override fun setListener(info: PlaybackSnapshot?) {
        // Rows held now are updated with the new snapshot here; rows attached later read listener
        // instead.
        super.setListener(info)
        for (holder in holders) {
            (holder.itemView as? TrackItemView)?.bindPlayList(
                info,
                paidTrackListFlow.value,
                albumId
            )
        }
    }

    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder.itemView as? TrackItemView)
            ?.bindPlayList(listener, paidTrackListFlow.value, albumId)
        (holder.itemView as? TrackItemView)?.refreshOfflineStatus(offlineInfos, audioOfflineManager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = TrackItemView(parent.context)
        itemView.onMoreClickCallback = {
            moreClickCallback?.invoke(it)
        }
        val holder = ItemViewHolder(itemView)
        itemView.onClick {
            // The position is read at click time because the row may have moved since it was
            // created. A value of -1 (NO_POSITION) means the row is detached or being removed, so
            // the click is ignored.
            val currentPos = holder.bindingAdapterPosition
            if (currentPos < 0) {
                return@onClick
            }
            val item = getItem(currentPos)
            item?.apply {
                onItemClick?.invoke(it, currentPos, this)
            }
        }
        return holder
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        (holder.itemView as? TrackItemView)
            ?.bindTrack(item, paidTrackListFlow.value, albumId)
    }
}
