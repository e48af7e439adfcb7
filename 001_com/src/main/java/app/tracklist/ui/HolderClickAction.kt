/*
 * Turns a row click into the adapter's item callback, using the holder's position at the moment of
 * the click.
 */
package app.tracklist.ui

import android.view.View
import app.album2.ItemViewHolder

class HolderClickAction(
    private val holder: ItemViewHolder,
    private val adapter: TrackListAdapter
) : (View) -> Unit {
    override fun invoke(view: View) {
        val pos = holder.adapterPosition
        // A negative position means the holder has no current row, so the click is dropped.
        if (pos >= 0) {
            val item = adapter.getItemOrNull(pos)
            if (item != null) {
                adapter.onItemClick?.invoke(view, pos, item)
            }
        }
    }
}
