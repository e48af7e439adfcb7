/*
 * Refresh offset calculator that takes the centered-gravity offset computed by QMUI, caps it at
 * refreshEndOffset and then shifts it by the adjustable offset.
 */
package com.tencent.wehear.reactnative.view

import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUICenterGravityRefreshOffsetCalculator

class CenterGravityCalculatorWithMostAndOffset(
    var offset: Int
) : QMUICenterGravityRefreshOffsetCalculator() {
    override fun calculateRefreshOffset(
        refreshInitOffset: Int,
        refreshEndOffset: Int,
        refreshViewHeight: Int,
        targetCurrentOffset: Int,
        targetInitOffset: Int,
        targetRefreshOffset: Int,
    ): Int {
        val calculated = super.calculateRefreshOffset(
            refreshInitOffset,
            refreshEndOffset,
            refreshViewHeight,
            targetCurrentOffset,
            targetInitOffset,
            targetRefreshOffset,
        )
        // For example, with refreshEndOffset 100 and offset 20, a computed 80 returns 100 and a
        // computed 150 returns 120.
        val result = if (calculated <= refreshEndOffset) { 
            calculated
        } else { 
            refreshEndOffset 
        }
        return result + offset
    }
}
