/*
 * Holds an AlbumShareHeaderView as a row's item view and exposes it so the adapter can rebind it.
 */
package app.unlock

import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.ui.dialog.AlbumShareHeaderView

internal class AlbumShareViewHolder(private val header: AlbumShareHeaderView) : RecyclerView.ViewHolder(header){
    fun getHeader() = header
}
