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
    val pageBackground: Int,
    val cardBackground: Int,
    val textTertiary: Int,
    val deleteText: Int,
    val pressedBackground: Int,
)

val LightThemeColors = ThemeColors(
    textPrimary = R.color.text_color_primary,
    textSecondary = R.color.labelSecondary,
    primary = R.color.wh_skin_support_color_17,
    border = R.color.wh_skin_support_color_separator,
    pageBackground = R.color.wh_skin_support_color_bg_02,
    cardBackground = R.color.wh_skin_support_color_bg_01,
    textTertiary = R.color.wh_skin_support_color_09,
    deleteText = R.color.wh_skin_support_color_18,
    pressedBackground = R.color.wh_skin_support_color_00_with_alpha_05,
)

val DarkThemeColors = ThemeColors(
    textPrimary = R.color.text_color_primary_dark,
    textSecondary = R.color.labelSecondary_dark,
    primary = R.color.wh_skin_support_dark_color_17,
    border = R.color.wh_skin_support_dark_color_separator,
    pageBackground = R.color.wh_skin_support_dark_color_bg_02,
    cardBackground = R.color.wh_skin_support_dark_color_bg_01,
    textTertiary = R.color.wh_skin_support_dark_color_06,
    deleteText = R.color.wh_skin_support_dark_color_18,
    pressedBackground = R.color.wh_skin_support_dark_color_00_with_alpha_05,
)

val LocalThemeColors = staticCompositionLocalOf { LightThemeColors }
