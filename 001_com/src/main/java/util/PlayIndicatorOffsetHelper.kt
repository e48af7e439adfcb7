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

    /** While false, [updateOffset] leaves the offset as it is. */
    private var offsetEnabled = true

    fun setOffsetEnabled(enabled: Boolean) {
        offsetEnabled = enabled
    }

    fun updateOffset(value: Int) {
        if (offsetEnabled) offset = value
    }

    /** Draws the view at [offset] again, e.g. after a layout pass; [force] does so even if unchanged. */
    fun refresh(force: Boolean) {
        if (force || view.translationY.toInt() != offset) view.translationY = offset.toFloat()
    }

    /** The offset the view is drawn at now. */
    val currentOffset: Int
        get() = view.translationY.toInt()
}
