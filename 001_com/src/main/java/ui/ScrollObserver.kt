package ui

import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.tencent.wehear.R

/** The top bar listener bound to this scroll view by TopBarScrollUtils.bindScrollView, as an observer. */
fun QMUIObservableScrollView.scrollObserver() = ScrollObserver(this)

class ScrollObserver(private val view: QMUIObservableScrollView) {
    /**
     * Hands the current scroll position to the bound listener, so the top bar matches it after a
     * layout. Without force, a view still at the top is left alone. Nothing happens when no
     * listener is bound.
     */
    fun observe(force: Boolean) {
        val listener = view.getTag(R.id.combo_scroll_layout_bind_topbar_listener) as? QMUIObservableScrollView.OnScrollChangedListener
            ?: return
        val y = view.scrollY
        if (!force && y == 0) return
        listener.onScrollChanged(view, view.scrollX, y, view.scrollX, y)
    }
}
