package theme

import androidx.compose.runtime.staticCompositionLocalOf
import com.tencent.wehear.R

/**
 * Colour resources of one skin, read by composables through [LocalThemeColors].
 */
class ThemeColors(
    val textPrimary: Int,
    val textSecondary: Int,
    val primary: Int,
    val border: Int,
)

val LightThemeColors = ThemeColors(
    textPrimary = R.color.text_color_primary,
    textSecondary = R.color.labelSecondary,
    primary = R.color.wh_skin_support_color_17,
    border = R.color.wh_skin_support_color_separator,
)

val DarkThemeColors = ThemeColors(
    textPrimary = R.color.text_color_primary_dark,
    textSecondary = R.color.labelSecondary_dark,
    primary = R.color.wh_skin_support_dark_color_17,
    border = R.color.wh_skin_support_dark_color_separator,
)

val LocalThemeColors = staticCompositionLocalOf { LightThemeColors }
