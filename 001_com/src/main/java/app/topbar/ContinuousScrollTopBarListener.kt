/*
 * Ties top-bar alpha and the bottom view's fold state to a continuous nested scroll layout. At the
 * top with no change, the bar is transparent. While the top view still scrolls, alpha ramps over
 * 20dp. Past that point, the bar is faded, made opaque, or, for a foldable bottom view, folded
 * once its threshold is reached. Scroll-state changes are ignored.
 */
package app.topbar

import android.view.View
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import dimen.DimenUtils
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout

class ContinuousScrollTopBarListener constructor(
    private val topBar: QMUITopBarLayout,
    private val fadeEnabled: Boolean,
    private val layout: QMUIContinuousNestedScrollLayout
) : QMUIContinuousNestedScrollLayout.OnScrollListener {
    override fun onScrollStateChange(
        scrollLayout: QMUIContinuousNestedScrollLayout?,
        curScrollY: Int,
        fromUser: Boolean
    ) {
    }

    override fun onScroll(
        scrollLayout: QMUIContinuousNestedScrollLayout,
        newScrollY: Int,
        canScrollYDownDistance: Int,
        changeY: Int,
        oldScrollY: Int,
        curScrollY: Int,
        scrollRange: Int
    ) {
        // Null when the bottom view does not implement BottomFoldable, so every use below is
        // null-safe or checked.
        val foldable = scrollLayout.bottomView as? BottomFoldable
        if (newScrollY == 0 && changeY == 0) {
            TopBarScrollUtils.applyAlpha(topBar, 0f, fadeEnabled)
            foldable?.setFolded(false)
        } else if (newScrollY < canScrollYDownDistance) {
            val ratio = TopBarScrollUtils.computeAlphaRatio(scrollLayout.context, newScrollY)
            TopBarScrollUtils.applyAlpha(topBar, ratio, fadeEnabled)
            foldable?.setFolded(false)
        } else {
            if (changeY < oldScrollY) {
                // A top view that scrolls less than 20dp keeps ramping from its distance plus
                // changeY instead of jumping to 1.
                if (canScrollYDownDistance < DimenUtils.dpToPx(layout, 20)) {
                    val ratio =
                        TopBarScrollUtils.computeAlphaRatio(
                            scrollLayout.context,
                            canScrollYDownDistance + changeY
                        )
                    TopBarScrollUtils.applyAlpha(topBar, ratio, fadeEnabled)
                } else {
                    TopBarScrollUtils.applyAlpha(topBar, 1f, fadeEnabled)
                }
                foldable?.setFolded(false)
            } else {
                if (foldable != null && foldable.isVisible && foldable.canFold()) {
                    if (fadeEnabled) {
                        (topBar as? View)?.background?.mutate()?.alpha = 155
                    }
                    // Folds only when contentHeight is -1 and curScrollY has reached
                    // foldThreshold. Fade is off here, so the background keeps the alpha of 155
                    // set above.
                    if (foldable.contentHeight == -1 && curScrollY >= foldable.foldThreshold) {
                        foldable.setFolded(true)
                        TopBarScrollUtils.applyAlpha(topBar, 0f, false)
                    } else {
                        foldable.setFolded(false)
                        TopBarScrollUtils.applyAlpha(topBar, 1f, false)
                    }
                } else {
                    TopBarScrollUtils.applyAlpha(topBar, 1f, fadeEnabled)
                    foldable?.setFolded(false)
                }
            }
        }
    }
}
