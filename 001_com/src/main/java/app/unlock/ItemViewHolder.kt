/*
 * ViewHolder for RecyclerView rows rendered by an ItemView.
 */
package app.unlock

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.ui.dialog.ItemView

class ItemViewHolder(view: ItemView) : RecyclerView.ViewHolder(view)
