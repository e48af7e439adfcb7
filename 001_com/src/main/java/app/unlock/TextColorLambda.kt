package app.unlock

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors
import ui.slider.textColor

// Text colour of the current theme
val TextColorLambda: @Composable () -> Color = {
    colorResource(LocalThemeColors.current.textColor);
}
