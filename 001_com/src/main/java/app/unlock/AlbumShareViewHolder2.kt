/*
 * ViewHolder that wraps an AlbumShareDialogItemView and exposes it typed as itemView.
 */
package app.unlock

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.ui.dialog.AlbumShareDialogItemView

class AlbumShareViewHolder2(val itemView: AlbumShareDialogItemView) : RecyclerView.ViewHolder(itemView) {

}
