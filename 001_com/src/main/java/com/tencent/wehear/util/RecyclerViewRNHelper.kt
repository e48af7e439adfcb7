package com.tencent.wehear.util

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.ReactRootView

/**
 * Keeps one React Native item view per list item, so a recycled row shows the view already
 * rendered for its item instead of rendering it again. At most [maxCount] views are kept; the
 * least recently used one is released first. [release] unmounts and drops them all.
 */
class RecyclerViewRNHelper<V : View, T>(
    private val maxCount: Int,
    private val recyclerView: RecyclerView
) {
    private val views = object : LinkedHashMap<Long, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, V>): Boolean {
            if (size > maxCount) {
                releaseView(eldest.value)
                return true
            }
            return false
        }
    }

    /**
     * Returns the view kept for [itemId], or one made by [create] and bound by [bind] to [item].
     * The view is moved into [container], leaving the row it was shown in before.
     */
    fun attach(container: ViewGroup, itemId: Long, item: T, create: () -> V, bind: (V, T) -> Unit): V {
        val view = views[itemId] ?: create().also {
            bind(it, item)
            views[itemId] = it
        }
        if (view.parent !== container) {
            (view.parent as? ViewGroup)?.removeView(view)
            container.removeAllViews()
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return view
    }

    /** Releases the kept views whose item id is not in [itemIds]. */
    fun retain(itemIds: Set<Long>) {
        val gone = views.keys.filter { it !in itemIds }
        gone.forEach { id -> views.remove(id)?.let { releaseView(it) } }
    }

    fun release() {
        views.values.forEach { releaseView(it) }
        views.clear()
        recyclerView.recycledViewPool.clear()
    }

    private fun releaseView(view: V) {
        (view.parent as? ViewGroup)?.removeView(view)
        findReactRoot(view)?.unmountReactApplication()
    }

    private fun findReactRoot(view: View): ReactRootView? {
        if (view is ReactRootView) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findReactRoot(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }
}
