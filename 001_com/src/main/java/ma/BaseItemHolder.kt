package ma

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * Shows a short list of items as child views of [container], one view per item: views are made
 * by [createView] when the list grows, reused in order, and removed when it shrinks.
 */
abstract class BaseItemHolder(val container: LinearLayout) {

    abstract fun createView(parentView: ViewGroup): View

    abstract fun bind(item: Any, view: View, position: Int)

    fun setData(items: List<Any>) {
        while (container.childCount > items.size) {
            container.removeViewAt(container.childCount - 1)
        }
        items.forEachIndexed { position, item ->
            val view = if (position < container.childCount) {
                container.getChildAt(position)
            } else {
                createView(container).also { container.addView(it) }
            }
            bind(item, view, position)
        }
    }
}
