package app.unlock

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import skin.resolveColor
import ui.slider.LocalColors

class TitleColorLambda {
    companion object {
        @Composable
        operator fun invoke(): Color {
            // Reads LocalColors at each call, so the colour follows the current skin.
            return resolveColor(LocalColors.current.titleColor)
        }
    }
}
