package androidx.compose.foundation.lazy.grid

import androidx.constraintlayout.widget.ConstraintLayout

/** Pins the view to the parent's left edge, centred vertically. */
fun ConstraintLayout.LayoutParams.alignParentLeftCenterVertical() {
    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
}
