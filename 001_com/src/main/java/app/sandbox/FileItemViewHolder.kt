/*
 * Holds the single QMUI list item view that forms each row's whole layout.
 */
package app.sandbox

import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView

class FileItemViewHolder(val listItemView: QMUICommonListItemView) : RecyclerView.ViewHolder(listItemView)
