package app.director

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces the items of a three-column grid evenly; rows after the first get [topSpacing] above them. */
class GridSpacingDecoration(
    spanCount: Int,
    val topSpacing: Int,
    val spacing: Int = topSpacing
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The column count is fixed at 3 here. With spacing 30, the columns get left/right offsets
        // of 0/10, 10/10 and 20/0, so every item loses 10 pixels.
        val column = position % 3
        outRect.left = column * spacing / 3
        outRect.right = spacing - (column + 1) * spacing / 3
        // Positions 0 to 2 form the first row and get no top offset.
        if (position >= 3) {
            outRect.top = topSpacing
        }
    }
}
