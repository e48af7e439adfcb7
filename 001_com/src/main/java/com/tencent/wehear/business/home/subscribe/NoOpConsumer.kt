/*
 * Offset handler that ignores its argument; it fills the double-tap slot.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.ui.geometry.Offset

internal object NoOpConsumer : Function1<Offset, Unit> {
        override fun invoke(value: Offset) { }
    }
