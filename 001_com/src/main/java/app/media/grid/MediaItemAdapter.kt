/*
 * Binds MediaItemInfo entries into ImageItemView rows; subclasses create the holders.
 */
package app.media.grid

import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import com.tencent.wehear.combo.media.MediaItemInfo

abstract class MediaItemAdapter : ListAdapter<MediaItemInfo, MediaItemViewHolder>(
    MediaItemDiffCallbacks.ITEM_CALLBACK
) {
    override fun onBindViewHolder(holder: MediaItemViewHolder, position: Int) {
        val info = getItem(position)
        val imageView = holder.imageView
        // Rebinding is skipped when the view already holds an equal info. Because recycling clears
        // mediaInfo, the next bind into a recycled view always runs in full.
        if (imageView.mediaInfo != info) {
            imageView.mediaInfo = info
            imageView.operationLinearLayout.isVisible = info.showOperations
            imageView.negativeButton.text = info.negativeText
            imageView.positiveButton.text = info.positiveText
            imageView.bindInfo(info)
        }
        // This runs on every bind, outside the check, so items sharing a media type get the same
        // name.
        holder.imageView.imageView.transitionName = "MediaItemInfo_${info.mediaType}"
    }

    override fun onViewRecycled(holder: MediaItemViewHolder) {
        holder.imageView.apply {
            // Clearing mediaInfo here is what keeps the equality check above from skipping the
            // bind of a reused view.
            mediaInfo = null
            emptyView.hide()
        }
    }
}
