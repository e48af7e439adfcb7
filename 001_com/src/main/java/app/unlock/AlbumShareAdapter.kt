/*
 * Shows album share headers in a RecyclerView, one row per Int item, with rows diffed by intDiff.
 * Each row is an AlbumShareHeaderView built on the same dataSource, and binding sends it only a
 * true/false flag taken from that row's Int.
 */
package app.unlock

import album.share.AlbumShareData
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tencent.wehear.ui.dialog.AlbumShareHeaderView

internal class AlbumShareAdapter(private val dataSource: AlbumShareData) : ListAdapter<Int, AlbumShareViewHolder>(intDiff) {
    override fun onBindViewHolder(holder: AlbumShareViewHolder, position: Int) {
        val item: Int? = getItem(position)
        // Only an item equal to 1 binds as true. Any other value, such as 0 or 2, binds as false.
        holder.getHeader().bindShareData(item == 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumShareViewHolder {
        return AlbumShareViewHolder(AlbumShareHeaderView(parent.context, dataSource).apply {
            // Each header fills its parent in both directions, so one row spans the whole list
            // area.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
    }
}
