package app.unlock

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import ck.resolveThemeColor
import ui.slider.ThemeColors

// Text colour of the current theme
val TextColorLambda: @Composable () -> Color = {
    resolveThemeColor(ThemeColors.local.current.textColor);
}
