/*
 * Diff rules for the media grid: equal url means the same item, and its contents always count as
 * unchanged, so DiffUtil dispatches no change for it.
 */
package app.media.grid

import androidx.recyclerview.widget.DiffUtil
import com.tencent.wehear.combo.media.MediaItemInfo

object MediaItemDiffCallbacks {
    val ITEM_CALLBACK = object : DiffUtil.ItemCallback<MediaItemInfo>() {
        override fun areContentsTheSame(oldItem: MediaItemInfo, newItem: MediaItemInfo): Boolean {
            return true
        }

        override fun areItemsTheSame(oldItem: MediaItemInfo, newItem: MediaItemInfo): Boolean {
            return oldItem.url == newItem.url
        }
    }
}
