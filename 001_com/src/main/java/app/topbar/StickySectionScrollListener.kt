/*
 * Recycler scroll listener that reruns TopBarScrollUtils.bindStickySection with its fixed settings
 * on each onScrolled call, so top-bar alpha and the sticky header's divider and shadow follow the
 * list. The dx and dy deltas are ignored.
 */
package app.topbar

import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout

class StickySectionScrollListener constructor(
    private val layout: QMUIStickySectionLayout,
    private val topBar: QMUITopBarLayout?,
    private val dividerEnabled: Boolean,
    private val fadeEnabled: Boolean,
    private val showSkin: Boolean
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        TopBarScrollUtils.bindStickySection(
            layout, topBar, dividerEnabled, fadeEnabled, showSkin
        )
    }
}
