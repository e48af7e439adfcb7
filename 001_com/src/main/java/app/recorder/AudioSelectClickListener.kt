package app.recorder

import android.view.View

class AudioSelectClickListener(
    private val adapter: AudioSelectAdapter,
    private val viewHolder: AudioSelectViewHolder
) : (View) -> Unit {

    override fun invoke(v: View) {
        // The position is read at click time, so the item matches the current list.
        adapter.onItemClick?.invoke(adapter.currentList[viewHolder.bindingAdapterPosition])
    }
}
