/*
 * Spreads a fixed horizontal gap across grid columns so that every column loses the same width,
 * and adds top and bottom spacing around the cells.
 */
package app.subscribe

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    var spanCount: Int,
    val topSpacing: Int,
    val bottomSpacing: Int,
    var spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // The last adapter position gets no offsets at all. Without an adapter the count is 0, so
        // every position of -1 or more is cleared.
        if (position >= (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val column = position % spanCount
        // With spacing 30 and spanCount 3, columns 0, 1 and 2 get left/right of 0/20, 10/10 and
        // 20/0, so each column gives up 20 px.
        outRect.left = spacing * column / spanCount
        outRect.right = spacing - spacing * (column + 1) / spanCount
        // Only the first row receives topSpacing.
        if (position < spanCount) { // top edge
            outRect.top = topSpacing
        }
        outRect.bottom = bottomSpacing // item bottom
    }
}
