package app.ui.director

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.annotation.ColorInt
import viewstate.StateFactory

/**
 * Swaps text colors on the same view based on a change in state
 */
class TextColorState(val textView: TextView) : DarkModeListener {

    val normalColors: ColorStateList?
    val dimmedColors: ColorStateList?

    init {
        // read the current text color and its counterpart
        val initialColor = textView.currentTextColor
        // 0 when unmapped. dimmedColors is then null, and dark mode leaves the color unchanged.
        val otherColor = ColorPalette.mapColor(initialColor)
        // color state lists for both states
        normalColors = createColorStateList(initialColor)
        dimmedColors = createColorStateList(otherColor)
        apply(false)
    }

    override fun apply(darkMode: Boolean) {
        val colorStates = if (darkMode) dimmedColors else normalColors
        if (colorStates != null) {
            textView.setTextColor(colorStates)
        }
    }

    fun createColorStateList(@ColorInt color: Int): ColorStateList? {
        if (color == 0) {
            return null
        }
        // same color with half the alpha
        val dimmed = ((color and 0xFF000000.toInt()) ushr 24) / 2 shl 24 or (color and 0xFFFFFF)
        // The dimmed color goes with the first BivalentState set and the full color with the
        // second.
        return ColorStateList(StateFactory.BivalentState, intArrayOf(dimmed, color))
    }
}
