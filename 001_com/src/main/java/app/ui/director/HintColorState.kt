/*
 * Dark-mode listener swapping an EditText's text and hint colors between those read at
 * construction and their ColorPalette counterparts.
 */
package app.ui.director

import androidx.appcompat.widget.AppCompatEditText

/**
 * Switches the text and hint colors of an EditText
 */
class HintColorState(val editText: AppCompatEditText) : TextColors(editText) {

    val altHintColor: Int
    val hintColor: Int = editText.currentHintTextColor

    init {
        altHintColor = ColorPalette.mapColor(hintColor)
    }

    override fun apply(darkMode: Boolean) {
        val textColor = if (darkMode) alternateColor else textColor
        // Zero means mapColor found no counterpart, so that color is left as it is.
        if (textColor != 0) {
            textView.setTextColor(textColor)
        }
        val hintColor = if (darkMode) altHintColor else hintColor
        if (hintColor != 0) {
            editText.setHintTextColor(hintColor)
        }
    }
}
