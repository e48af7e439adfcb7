package ui.theme

import colors.ColorValue
import graphics.ActionPair

object UiConstants {
    val colorHolder = ActionPair.color(0xFF00A8E1)
    val colorIconAction = ActionPair.color(0xFFCCCCCC)
    val colorStrokeAction = ActionPair.color(0xFF777777)
    /**
     * Unlike the other colours here, this is a ColorValue default rather than an ActionPair.
     */
    val colorCheckPlaying = ColorValue.DEFAULT
    val colorBorder = ActionPair.color(0xFF666666)

    val spacing = 20f
    val height = 96f
}
