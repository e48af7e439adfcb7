package app.ui

import androidx.recyclerview.widget.RecyclerView

/** Ends the item animations running on the list, jumping them to their end state. */
fun RecyclerView.cancelItemAnimations() {
    itemAnimator?.endAnimations()
}
