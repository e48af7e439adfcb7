package views

import android.view.View
import android.widget.ScrollView

/** A page's scroll view, whose top bar follows the scroll: no scroll bar, no over-scroll glow. */
fun ScrollView.setupScroll() {
    isVerticalScrollBarEnabled = false
    overScrollMode = View.OVER_SCROLL_NEVER
}
