/*
 * Applies the layout's leading margin as the style's text color, unless it is zero.
 */
package app.text.layout

class IndentAction(val layout: TextLayout) : LayoutAction {
    override fun applyTo(style: TextStyle) {
        val lastMargin = layout.leadingMargin
        if (0 != lastMargin) {
            style.setTextColor(lastMargin)
        }
    }
}
