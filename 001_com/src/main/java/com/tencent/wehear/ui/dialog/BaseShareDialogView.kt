/*
 * Hosts a share dialog as a CoordinatorLayout over a half-transparent backdrop, with a scroll view
 * and a panel that subclasses supply. Subclasses decide which touches are taken from children by
 * overriding shouldInterceptChildTouch, which returns false here. interceptTouchEvent asks that
 * hook only for touches above the panel. scrollView asks it on each ACTION_DOWN and keeps the
 * answer in intercepted for the rest of that gesture.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.tencent.wehear.R

import com.qmuiteam.qmui.util.QMUIViewHelper

import sharedialog.ShareDialogHost

abstract class BaseShareDialogView(context: Context) : CoordinatorLayout(context), ShareDialogHost {

    abstract val bottomSheetPanel: ShareDialogBottomPanel

    /**
     * Shared with scrollView's onTouchEvent. It is true from an intercepted ACTION_DOWN until the
     * matching UP or CANCEL.
     */
    private var intercepted = false

    var listener: Listener? = null

    var itemLogCollector: ((Any) -> Unit)? = null

    interface Listener {
        fun onAction(action: Any?, payload: Any?)
        fun dismiss()
    }

    val scrollView = object : NestedScrollView(context) {

        init {
            isFillViewport = true
            isNestedScrollingEnabled = false
        }

        // Once a gesture is intercepted on ACTION_DOWN, the rest of it is not scrolled.
        override fun onTouchEvent(ev: MotionEvent): Boolean {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                intercepted = shouldInterceptChildTouch(this, ev)
                if (intercepted) {
                    return false
                }
            } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                // The flag is cleared on the gesture's last event, so the next ACTION_DOWN is
                // judged afresh.
                if (intercepted) {
                    intercepted = false
                    return false
                }
            } else if (intercepted) {
                return false
            }
            return super.onTouchEvent(ev)
        }
    }

    open fun shouldInterceptChildTouch(group: ViewGroup, event: MotionEvent): Boolean {
        return false
    }

    init {
        setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.wh_skin_support_color_00_50
            )
        )
    }

    /**
     * Reused on every call to hold the panel's bounds in this view's coordinates.
     */
    val react = Rect()

    override fun interceptTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        QMUIViewHelper.getDescendantRect(this, bottomSheetPanel, react)
        // If the panel's top is at 600px, a touch at y 700 is never intercepted, while a touch at
        // y 300 goes to the hook.
        if (event.y >= react.top) {
            return false
        }
        return shouldInterceptChildTouch(this, event)
    }
}
