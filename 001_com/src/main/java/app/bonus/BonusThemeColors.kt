package app.bonus

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.tencent.wehear.R
import theme.DarkThemeColors
import theme.ThemeColors

/** The colour roles of the bonus sheet's buttons, from the skin's colour set. */
internal val ThemeColors.buttonText: Int get() = textPrimary
internal val ThemeColors.divider: Int get() = border
internal val ThemeColors.buttonRipple: Int
    get() = if (this === DarkThemeColors) R.color.wh_skin_support_dark_color_00_with_alpha_05
    else R.color.wh_skin_support_color_00_with_alpha_05

/** A hairline: one physical pixel. */
@Composable
internal fun dividerHeight(): Dp = with(LocalDensity.current) { 1.toDp() }
