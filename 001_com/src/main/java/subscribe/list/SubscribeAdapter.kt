/*
 * Shows albums as checkable rows, each with a title and an estimated download size, and reports
 * row clicks to a PositionListener. Submitted lists are copied item by item and diffed by album
 * id, then by name plus checked state.
 */
package subscribe.list

import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import span.appendDinBoldSpan
import com.tencent.wehear.business.home.subscribe.download.ItemView
import com.tencent.wehear.business.home.subscribe.download.SubscribeDownloadSheet
import com.tencent.wehear.core.storage.entity.AlbumType
import com.qmuiteam.qmui.kotlin.onClick

class SubscribeAdapter : ListAdapter<SubscribeItem, SubscribeItemHolder>(DiffCallback()) {

    var listener: PositionListener? = null

    var albumIds: List<String> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeItemHolder {
        return SubscribeItemHolder(ItemView(parent.context))
    }

    class DiffCallback : DiffUtil.ItemCallback<SubscribeItem>() {
        override fun areContentsTheSame(oldItem: SubscribeItem, newItem: SubscribeItem): Boolean {
            return oldItem.albumPOJO.info?.name == newItem.albumPOJO.info?.name && oldItem.checked == newItem.checked
        }

        override fun areItemsTheSame(oldItem: SubscribeItem, newItem: SubscribeItem): Boolean {
            return oldItem.albumPOJO.info.albumId == newItem.albumPOJO.info.albumId
        }
    }

    /**
     * Copies each item into a new SubscribeItem, so later changes to checked on the caller's
     * objects show up as content changes on the next submit. A null list becomes an empty one.
     */
    override fun submitList(list: MutableList<SubscribeItem>?) {
        super.submitList(ArrayList<SubscribeItem>().apply {
            if (list != null) {
                list.forEach {
                    add(SubscribeItem(it.albumPOJO, it.checked))
                }
            }
        })
    }

    override fun onBindViewHolder(holder: SubscribeItemHolder, position: Int) {
        // The click reads adapterPosition when it fires, not the bound position, since rows can
        // move after binding; NO_POSITION is ignored.
        holder.content.onClick {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener?.onClick(pos)
            }
        }
        val item = getItem(position)
        val inAlbumIds = albumIds.contains(item?.albumPOJO?.info?.albumId ?: "")
        val content = holder.content

        // title
        val album = item.albumPOJO
        val info = album.info
        val title = StringBuilder(info.name)
        val author = album.info.authorName
        // The suffix appears only for albums in albumIds: a fixed label for TTS albums, otherwise
        // the author name.
        if (inAlbumIds) {
            title.append(" \u00b7 ")
            if (info.type == AlbumType.TTS.value) {
                title.append("AI\u6709\u58f0\u4e66")
            } else {
                title.append(author)
            }
        }
        content.textView.text = title

        // check
        content.checkbox.isChecked = item.checked

        val wordCount = item.albumPOJO.infoExtra?.totalWordCount ?: 0
        // TTS albums with a word count are sized as words times BYTE_FOR_ONE_WORD. Other albums,
        // or a count of 0, use the estimated size, defaulting to 0. The fraction is dropped before
        // formatting.
        val fileSize = if (item.albumPOJO.info.type == AlbumType.TTS.value && wordCount > 0) {
            wordCount.toDouble() * SubscribeDownloadSheet.BYTE_FOR_ONE_WORD
        } else {
            item.albumPOJO.infoExtra?.estimateTotalFileSize ?: 0.0
        }
        // info
        content.infoView.text = SpannableStringBuilder().apply {
            appendDinBoldSpan(Formatter.formatFileSize(content.context, fileSize.toLong()))
        }
    }
}
