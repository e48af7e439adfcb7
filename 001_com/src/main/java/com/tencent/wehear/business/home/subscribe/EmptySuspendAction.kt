/*
 * Suspend press handler that does nothing, so the start and release of a press go unobserved.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

internal object EmptySuspendAction : suspend (PressGestureScope, Offset) -> Unit {
        override suspend fun invoke(
            scope: PressGestureScope,
            offset: Offset
        ) {
        }
    }
