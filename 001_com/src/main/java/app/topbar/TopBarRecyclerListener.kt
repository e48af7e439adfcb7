/*
 * Recycler scroll listener that recomputes top-bar alpha from the list position on each onScrolled
 * call through TopBarScrollUtils.applyRecyclerAlpha, ignoring dx and dy.
 */
package app.topbar

import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class TopBarRecyclerListener constructor(
    private val topBar: QMUITopBarLayout,
    private val fadeEnabled: Boolean,
    private val dividerEnabled: Boolean
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        TopBarScrollUtils.applyRecyclerAlpha(view, topBar, fadeEnabled, dividerEnabled)
    }
}
