/*
 * Lets a swipe-back layout move content vertically upward, from offset 0 to minus the layout
 * height: progress is the share of that height the top has moved, and settling picks one of those
 * two ends.
 */
package app.swipeback

import android.view.View
import com.qmuiteam.qmui.arch.SwipeBackLayout
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper
import androidx.core.math.MathUtils

class SwipeDownCallback : SwipeBackLayout.ViewMoveAction {
    override fun getDragRange(
        swipeBackLayout: SwipeBackLayout,
        swipeBackFraction: Int
    ): Int = swipeBackLayout.height

    override fun getEdge(swipeBackable: Int): Int = 8

    /**
     * Example: height 1000 and top -250 give 0.25; a top above 0 clamps to 0.
     */
    override fun getCurrentPercent(
        swipeBackLayout: SwipeBackLayout,
        contentView: View,
        swipeBackFraction: Int
    ): Float =
        MathUtils.clamp((contentView.top * 1f) / -swipeBackLayout.height,
            0F,
            1F)

    override fun getSettleTarget(
        swipeBackLayout: SwipeBackLayout,
        contentView: View,
        swipeBackFraction: Float,
        swipeBackFraction1: Int,
        swipeBackFraction2: Float
    ): Int {
        val xVelocity = swipeBackFraction
        val edge = swipeBackFraction1
        // With no fling, the content settles off-screen only once progress passes the threshold in
        // the last argument.
        return if ((xVelocity > 0 && (edge == 1)) || (xVelocity < 0 && (edge == 4)) ||
            (xVelocity == 0F && getCurrentPercent(swipeBackLayout,
                contentView,
                swipeBackFraction1) > swipeBackFraction2)) {
            -swipeBackLayout.height
        } else {
            0
        }
    }

    override fun move(
        swipeBackLayout: SwipeBackLayout,
        contentView: View,
        offsetHelper: QMUIViewOffsetHelper,
        swipeBackFraction: Int,
        swipeBackFraction1: Float
    ) {
        // Horizontal drags are scaled onto the vertical axis
        val propOffset = if (swipeBackFraction == 1 || swipeBackFraction == 2) {
            // Example: width 500, height 1000 and a horizontal delta of 100 become -200.
            swipeBackFraction1 * -swipeBackLayout.height / swipeBackLayout.width
        } else swipeBackFraction1
        offsetHelper.setTopAndBottomOffset(
            MathUtils.clamp((offsetHelper.topAndBottomOffset + (propOffset)).toInt(), -swipeBackLayout.height, 0)
        )
    }
}
