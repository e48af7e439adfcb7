/*
 * Keeps a typed reference to the empty-state view for binding.
 */
package app.album2

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.combo.view.EmptyView

class EmptyViewHolder(val emptyView: EmptyView) : RecyclerView.ViewHolder(emptyView)
