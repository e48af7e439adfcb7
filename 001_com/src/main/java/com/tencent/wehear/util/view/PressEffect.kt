package com.tencent.wehear.util.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Alpha a view takes while a finger is down on it. */
private const val PRESSED_ALPHA = 0.5f

/**
 * Dims the view while it is pressed and restores it when the touch ends. The touch is not
 * consumed, so the view's own click handling still runs.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.applyPressEffect() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}
