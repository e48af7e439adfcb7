package app.modal.toast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** The modal's card: its content on [background], raised by [elevation]. */
@Composable
fun NotificationAction(
    modal: ModalInfo,
    elevation: Dp,
    background: Color,
    content: @Composable BoxScope.(ModalInfo) -> Unit
) {
    Box(modifier = Modifier.shadow(elevation).background(background)) {
        content(modal)
    }
}
