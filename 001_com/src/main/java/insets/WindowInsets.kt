package insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Each time the window insets reach the view, pads it by the insets of insetTypes (0 pads
 * nothing) on top of the padding it had when this was called, then runs onInsets. The insets are
 * consumed when consume is set.
 */
fun View.applyWindowInsets(consume: Boolean, insetTypes: Int, onInsets: () -> Unit) {
    val base = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
        val insets = windowInsets.getInsets(insetTypes)
        v.setPadding(base[0] + insets.left, base[1] + insets.top, base[2] + insets.right, base[3] + insets.bottom)
        onInsets()
        if (consume) WindowInsetsCompat.CONSUMED else windowInsets
    }
    ViewCompat.requestApplyInsets(this)
}
