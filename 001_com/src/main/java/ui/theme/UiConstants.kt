/*
 * Holds shared Compose colors and two plain float sizes for UI code, with colorCheckPlaying left
 * Unspecified.
 */
package ui.theme

import androidx.compose.ui.graphics.Color

object UiConstants {
    val colorHolder = Color(0xFF00A8E1)
    val colorIconAction = Color(0xFFCCCCCC)
    val colorStrokeAction = Color(0xFF777777)
    val colorCheckPlaying = Color.Unspecified
    val colorBorder = Color(0xFF666666)

    val spacing = 20f
    val height = 96f
}
