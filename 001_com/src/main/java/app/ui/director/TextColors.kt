package app.ui.director

import android.widget.TextView

/**
 * Holds a text view's current text color and its counterpart; shared base of [HintColorState]
 */
abstract class TextColors(val textView: TextView) : DarkModeListener {

    val alternateColor: Int
    val textColor: Int = textView.currentTextColor

    init {
        // 0 when the current color has no counterpart in ColorPalette.
        alternateColor = ColorPalette.mapColor(textColor)
    }
}
