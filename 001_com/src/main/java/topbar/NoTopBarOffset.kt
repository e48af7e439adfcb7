package topbar

import androidx.recyclerview.widget.RecyclerView

/**
 * For a list laid out below its top bar rather than under it: no top padding is kept for the
 * bar, so the first row starts at the list's top edge.
 */
fun RecyclerView.setupNoTopBarOffset() {
    setPadding(paddingLeft, 0, paddingRight, paddingBottom)
}
