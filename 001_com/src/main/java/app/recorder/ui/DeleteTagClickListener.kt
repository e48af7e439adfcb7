/*
 * Click callback that passes the bound item's tag string to the adapter's delete listener, and
 * does nothing when no listener is set.
 */
package app.recorder.ui

import android.view.View

class DeleteTagClickListener(
    private val adapter: TagAdapter,
    private val item: TagItem
) : (View) -> Unit {

    override fun invoke(view: View) {
        adapter.onDeleteListener?.invoke(item.tag)
    }
}
