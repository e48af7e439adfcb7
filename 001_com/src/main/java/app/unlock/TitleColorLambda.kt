package app.unlock

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors

class TitleColorLambda {
    companion object {
        @Composable
        operator fun invoke(): Color {
            // Reads LocalThemeColors at each call, so the colour follows the current skin.
            return colorResource(LocalThemeColors.current.titleColor)
        }
    }
}
