package insets

import android.view.View
import androidx.core.view.ViewCompat

/**
 * Pads view, on the chosen sides, by the window insets of insetTypes each time they reach it, on
 * top of the padding it had when this was called. The insets are passed on unconsumed.
 */
fun applyInsets(view: View, insetTypes: Int, top: Boolean = false, bottom: Boolean = false) {
    val baseTop = view.paddingTop
    val baseBottom = view.paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
        val insets = windowInsets.getInsets(insetTypes)
        v.setPadding(
            v.paddingLeft,
            baseTop + if (top) insets.top else 0,
            v.paddingRight,
            baseBottom + if (bottom) insets.bottom else 0
        )
        windowInsets
    }
    ViewCompat.requestApplyInsets(view)
}
