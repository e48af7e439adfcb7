/*
 * Customises SwipePanelLayout so the panel sits flush with the bottom of the parent and is either
 * full height or shorter by a fixed dimension. A drag starts only from set touch zones.
 * resolveSwipeDirection tries the left edge, then the top strip and the panel header, and
 * otherwise defers to customDragDirectionGetter, which returns 0 by default. With useAlpha set,
 * applyOffset fades the panel in place instead of moving it.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.View
import com.tencent.wehear.combo.view.SwipePanelLayout
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper
import kotlin.math.abs

class AlbumRootSwipePanelLayout(
    context: Context,
    fragmentContainer: View,
    panelContainer: View,
    val customDragDirectionGetter: (x: Float, y: Float, velocityX: Float, velocityY: Float, slop: Int) -> Int = { x, y, velocityX, velocityY, slop ->
        0
    }
) : SwipePanelLayout(fragmentContainer, panelContainer, true) {

    var full = false
        set(value) {
            if (value != field) {
                field = value
                // measurePanel reads full, so the height changes only after a new layout pass;
                // setting the same value skips that pass.
                requestLayout()
            }
        }

    var useAlpha = false
    var headerDragHeight: Int = 0

    // In alpha mode the current fraction is read back from the alpha that applyOffset wrote, so
    // the two modes never mix.
    override fun getOffsetFraction(offsetHelper: QMUIViewOffsetHelper): Float {
        return if(useAlpha) {
            panelLayout.alpha
        } else {
            super.getOffsetFraction(offsetHelper)
        }
    }

    override fun resolveSwipeDirection(x: Float, y: Float, velocityX: Float, velocityY: Float, slop: Int): Int {
        // The left-edge check runs first, so a horizontal fling at x below 56dp wins even on the
        // header. For example, with headerDragHeight 48 and panel top 300, a vertical fling at y
        // 320 falls inside 290..348 and yields 3. A headerDragHeight of 0 turns the header zone
        // off.
        return if(x < context.dip(56) && abs(velocityX) > slop) {
            // horizontal drag starting near the left edge
            1
        } else if(abs(velocityY) > slop && (y < dip(32) || (headerDragHeight > 0 && y > panelLayout.top - 10 && y < panelLayout.top + headerDragHeight))) {
            // vertical drag near the top or on the panel header
            3
        } else {
            customDragDirectionGetter(x, y, velocityX, velocityY, slop)
        }
    }

    override fun layoutPanel(parentWidth: Int, parentHeight: Int) {
        panelLayout.layout(0, parentHeight - panelLayout.measuredHeight, parentWidth,
            parentHeight
        )
    }

    override fun measurePanel(parentWidth: Int, parentHeight: Int) {
        if(full) {
            panelLayout.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY))
        } else {
            panelLayout.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parentHeight - dimen(2131165621), View.MeasureSpec.EXACTLY))
        }
    }

    override fun applyOffset(offsetHelper: QMUIViewOffsetHelper, offset: Float) {
        if(useAlpha) {
            panelLayout.alpha = offset
            // The offset is zeroed so that a translation left over from non-alpha mode does not
            // stay while the panel fades.
            offsetHelper.setTopAndBottomOffset(0)
        } else {
            panelLayout.alpha = 1f
            super.applyOffset(offsetHelper, offset)
        }
    }
}
