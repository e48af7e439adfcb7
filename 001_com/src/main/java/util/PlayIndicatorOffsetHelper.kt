package util

import android.view.View

/**
 * Shifts a view vertically by a pixel offset (negative moves it up) through its translation, so
 * the offset survives the parent laying the view out again.
 */
class PlayIndicatorOffsetHelper(private val view: View) {
    /** The offset last set. */
    var offset: Int = 0
        set(value) {
            field = value
            view.translationY = value.toFloat()
        }

    /** The offset the view is drawn at now. */
    val currentOffset: Int
        get() = view.translationY.toInt()
}
