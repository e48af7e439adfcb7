/*
 * Horizontal list that sizes its items so that about 4.5 fit across its width, with each item
 * capped at 80dp.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.kotlin.dip
import kotlin.math.min

class RowRecyclerView(context: Context) : RecyclerView(context) {
    // 最大宽度
    private val maxItemWidth = dip(80)
    private val visibleColumns = 4.5f

    var measure_item_width = maxItemWidth

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // For example, a measured width of 360px gives 80px, and if 80dp is 240px, min picks 80px.
        val calculateWidth = (measuredWidth / visibleColumns).toInt()

        val newItemWidth = min(maxItemWidth, calculateWidth)
        // When the width changes, all item views and pooled views are dropped and the adapter
        // rebinds, so no view keeps the old width.
        if (measure_item_width != newItemWidth) {
            measure_item_width = newItemWidth
            removeAllViews()
            recycledViewPool.clear()
            adapter?.notifyDataSetChanged()
        }

    }
}
