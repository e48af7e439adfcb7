/*
 * Shows FileItems as QMUI list rows and reports row taps through onItemClick. Lists are diffed
 * with FileListUtil's callback. Each row shows the name, a chevron for directories, and the
 * modified time plus size.
 */
package app.sandbox

import android.text.format.Formatter
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.onClick
import dimen.DimenUtils
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import java.util.Date
import java.util.concurrent.TimeUnit

class FileListAdapter : ListAdapter<FileItem, FileItemViewHolder>(FileListUtil.diffCallback) {
    /**
     * Set by the owner of the adapter; while it is null, taps are ignored.
     */
    var onItemClick: ((QMUICommonListItemView, FileItem) -> Unit)? = null

    override fun onBindViewHolder(holder: FileItemViewHolder, position: Int) {
        val item: FileItem = currentList[position]
        if (item.file.isDirectory) {
            holder.listItemView.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
        } else {
            holder.listItemView.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_NONE
        }
        holder.listItemView.text = item.name
        // The detail line reads as the modified time in FileListUtil's pattern, a bar, then the
        // size that Formatter formats for the device locale.
        holder.listItemView.detailText = "${FileListUtil.dateFormat.format(Date(TimeUnit.MILLISECONDS.toMillis(item.file.lastModified())))} | ${Formatter.formatFileSize(holder.itemView.context, item.file.length())}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileItemViewHolder {
        val listItem = QMUICommonListItemView(parent.context)
        listItem.orientation = QMUICommonListItemView.VERTICAL
        // Row height is fixed at 56 dp, converted to pixels.
        listItem.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(parent, 56))
        val holder = FileItemViewHolder(listItem)
        holder.listItemView.onClick {
            // The position is read at click time, not at bind time, so a tap maps to the row's
            // current item after list changes. NO_POSITION occurs while the row is being removed
            // or rebound.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val item: FileItem = currentList[position]
                onItemClick?.invoke(holder.listItemView, item)
            }
        }
        return holder
    }
}
