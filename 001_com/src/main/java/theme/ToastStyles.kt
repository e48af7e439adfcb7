package theme

import androidx.compose.ui.graphics.Color

/** Text colors of a compose toast: primary for a message, secondary for a muted hint. */
enum class ToastStyles(val textColor: Color) {
    primary(Color.White),
    secondary(Color.White.copy(alpha = 0.7f))
}
