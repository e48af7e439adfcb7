/*
 * Forwards a click on a row to the adapter's onItemClick callback, passing the item at the row's
 * current position.
 */
package app.recorder

import android.view.View

class AudioSelectClickListener(
    private val adapter: AudioSelectAdapter,
    private val viewHolder: AudioSelectViewHolder
) : (View) -> Unit {

    override fun invoke(v: View) {
        // getOrNull returns null for a position outside the list, including -1, and then no
        // callback runs.
        adapter.currentList.getOrNull(viewHolder.bindingAdapterPosition)?.let { adapter.onItemClick?.invoke(it) }
    }
}
