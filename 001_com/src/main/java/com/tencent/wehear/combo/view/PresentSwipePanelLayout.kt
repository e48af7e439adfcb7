/*
 * Specialises SwipePanelLayout for a panel anchored to the bottom edge that can either slide or
 * fade. measurePanel sizes the panel to the full height, or to the full height minus
 * panelTopMargin, depending on full. layoutPanel then places it against the bottom. When useAlpha
 * is set, applyOffset writes the offset into the panel's alpha with no translation, and
 * getOffsetFraction reads that alpha back, so the two methods stay in step only while the flag is
 * unchanged. resolveSwipeDirection decides which touch moves may start a swipe.
 */
package com.tencent.wehear.combo.view

import android.view.View
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper
import kotlin.math.abs

class PresentSwipePanelLayout(
    contentView: View,
    panelView: View,
    val panelTopMargin: Int,
): SwipePanelLayout(contentView, panelView, true) {

    var useAlpha = false

    var headerDragHeight = 0

    /**
     * measurePanel reads this flag, so a change must trigger a new measure pass.
     */
    var full = false
        set(value) {
            if(value != field) {
                field = value
                requestLayout()
            }
        }

    override fun getOffsetFraction(offsetHelper: QMUIViewOffsetHelper): Float {
        return if(useAlpha) {
            panelLayout.alpha
        } else {
            super.getOffsetFraction(offsetHelper)
        }
    }

    /**
     * The horizontal test runs first, so a move inside the 56dp left strip with dx past the slop
     * returns 1 even when dy is also large. For example, with headerDragHeight 48 and panel top
     * 300, a vertical move starting at a y between 290 and 348 returns 3.
     */
    override fun resolveSwipeDirection(x: Float, y: Float, dx: Float, dy: Float, touchSlop: Int): Int {
        // horizontal swipe that starts near the left edge
        return if (x < context.dip(56) && abs(dx) > touchSlop) {
            1
        } else {
            if (abs(dy) > touchSlop) {
                // vertical swipe that starts near the top or inside the panel's header drag area
                if(y < dip(32)
                    || (headerDragHeight > 0 && y > panelLayout.top - 10 && y < panelLayout.top + headerDragHeight)
                ) {
                    return 3
                }
            }
            0
        }
    }

    override fun layoutPanel(right: Int, bottom: Int) {
        // For example, height 2000 and panelTopMargin 200 measure a panel 1800 tall, which spans
        // 200 to 2000 when bottom is 2000.
        panelLayout.layout(0, bottom - panelLayout.measuredHeight, right, bottom)
    }

    override fun measurePanel(width: Int, height: Int) {
        if(full) {
            panelLayout.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        } else {
            panelLayout.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - panelTopMargin, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun applyOffset(offsetHelper: QMUIViewOffsetHelper, offset: Float) {
        if(useAlpha) {
            // The offset is forced to 0 so that only the fade is visible.
            panelLayout.alpha = offset
            offsetHelper.setTopAndBottomOffset(0)
        } else {
            // Alpha is reset so that a panel left translucent by the alpha mode becomes opaque
            // again.
            panelLayout.alpha = 1f
            super.applyOffset(offsetHelper, offset)
        }
    }

}
