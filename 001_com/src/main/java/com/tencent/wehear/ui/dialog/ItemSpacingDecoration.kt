/*
 * Reserves rightSpacing pixels to the right of every item and none elsewhere, giving the share
 * pager its gap between pages.
 */
package com.tencent.wehear.ui.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val rightSpacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.set(0, 0, rightSpacing, 0)
    }
}
