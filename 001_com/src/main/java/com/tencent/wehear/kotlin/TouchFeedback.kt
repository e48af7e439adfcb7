package com.tencent.wehear.kotlin

import android.view.View

/** Turns the view's haptic feedback on touch on or off. */
fun View.applyTouchFeedback(enabled: Boolean) {
    isHapticFeedbackEnabled = enabled
}
