/*
 * Sizes grid items from an available pixel width. calculateLayout fits columns of the base item
 * size, then either widens the items to absorb the leftover width or adds a column. The other
 * helpers pick padding and spacing in dp from width breakpoints.
 */
package app.ui.grid

import android.content.Context
import com.qmuiteam.qmui.kotlin.dip

object SpreadLayoutUtils {

    fun calculateLayout(context: Context, width: Int, itemSize: Int, gridSpacing: Int): SpreadLayout {
        val preColumnSpace = gridSpacing
        // Width 670, item 200 and spacing 20 give 690 / 220 = 3 columns, leaving 670 - 40 - 600 =
        // 30 px over. At least one column is always kept.
        val preColumn = ((width + preColumnSpace).toFloat() / (itemSize + preColumnSpace)).toInt().coerceAtLeast(1)
        val lastSpace = width - (preColumn - 1) * preColumnSpace - preColumn * itemSize
        val isPreChildEdge = isChildEdge(lastSpace, itemSize)
        val isPreChildCenter = isChildCenter(lastSpace, itemSize)
        // 剩余空间既不接近整行也不接近一个子项宽度
        val isPreChildMiddle = !isPreChildEdge && !isPreChildCenter
        val targetChildWidth: Int
        val targetColumnSpace: Int
        val targetColumn: Int
        // A leftover of 30 is at most 200 / 4, so the row counts as near-full. Each item gains 30
        // / 3 = 10, and three 210px items plus two gaps fill 670.
        if (isPreChildEdge || (isPreChildMiddle && width <= context.dip(560))) {
            targetColumn = preColumn
            val add = lastSpace / preColumn
            targetChildWidth = itemSize + add
            targetColumnSpace = preColumnSpace
        } else if (isPreChildCenter || (isPreChildMiddle && width > context.dip(560))) {
            if (preColumn > 3) {
                targetColumn = preColumn
                val add = lastSpace / preColumn
                targetChildWidth = itemSize + add
                targetColumnSpace = preColumnSpace
            } else {
                // Width 1000, item 200 and spacing 100 give 3 columns with 200 left over, which is
                // at least 150. That yields 4 columns of (1000 - 300) / 4 = 175 each.
                targetColumn = preColumn + 1
                targetChildWidth = (width - preColumnSpace * preColumn) / targetColumn
                targetColumnSpace = preColumnSpace
            }
        } else {
            targetChildWidth = itemSize
            targetColumn = preColumn
            targetColumnSpace = preColumnSpace
        }
        return SpreadLayout(targetChildWidth, targetColumn, targetColumnSpace)
    }

    fun getEdgePadding(context: Context, width: Int): Int {
        return if (width < context.dip(390)) {
            context.dip(16)
        } else {
            context.dip(20)
        }
    }

    fun getGridSpacing(context: Context, width: Int): Int {
        return if (width < context.dip(760)) {
            context.dip(100)
        } else {
            context.dip(160)
        }
    }

    /**
     * 是否接近整行对齐
     */
    private fun isChildEdge(lastSpace: Int, itemSize: Int): Boolean {
        return lastSpace <= itemSize / 4
    }

    /**
     * 剩余空间是否接近一个子项宽度
     */
    private fun isChildCenter(lastSpace: Int, itemSize: Int): Boolean {
        return lastSpace >= (itemSize / 4) * 3
    }

}
