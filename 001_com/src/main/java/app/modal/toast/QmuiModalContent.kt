/*
 * Wraps modal content in a full-screen box and positions it by alignment and offset. It then
 * animates the content in and out within the caller's AnimatedVisibilityScope. Finally it passes
 * the modal, elevation, background and content on to NotificationAction.
 */
package app.modal.toast

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Called as a composable with (scope, modal), so an instance can stand wherever a modal content
 * lambda is expected.
 */
@OptIn(ExperimentalAnimationApi::class)
class QmuiModalContent(
    val offsetX: Dp,
    val offsetY: Dp,
    val alignment: Alignment,
    val enter: EnterTransition,
    val exit: ExitTransition,
    val elevation: Dp,
    val background: Color,
    val content: @Composable BoxScope.(ModalInfo) -> Unit
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, modal: ModalInfo) {
        // offset comes after fillMaxSize, so the whole screen-sized box shifts and the aligned
        // content moves by offsetX and offsetY.
        Box(
            modifier = Modifier.fillMaxSize().offset(offsetX, offsetY),
            contentAlignment = alignment
        ) {
            // The inner box carries the enter/exit animation of the modal.
            with(scope) {
                // animateEnterExit is only available inside AnimatedVisibilityScope, which is why
                // the call sits in with(scope).
                Box(modifier = Modifier.animateEnterExit(enter = enter, exit = exit)) {
                    NotificationAction(modal, elevation, background, content)
                }
            }
        }
    }

}
