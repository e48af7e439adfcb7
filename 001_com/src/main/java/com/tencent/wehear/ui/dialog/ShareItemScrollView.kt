/*
 * Scrolls a share preview page with nested scrolling off and the content stretched to the
 * viewport, and gives up any gesture that starts outside the owner's image. The decision made on
 * the press is kept on the owner, and every later event of that gesture returns false until up or
 * cancel clears it.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class ShareItemScrollView(
    context: Context,
    private val owner: AlbumShareDialogItemView
) : NestedScrollView(context) {

    init {
        isFillViewport = true
        isNestedScrollingEnabled = false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN ) {
            owner.interceptingTouch = owner.shouldIntercept(ev)
            if (owner.interceptingTouch) {
                return false
            }
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            if (owner.interceptingTouch) {
                owner.interceptingTouch = false
                return false
            }
        } else {
            if (owner.interceptingTouch) {
                return false
            }
        }
        return super.onTouchEvent(ev)
    }

}
