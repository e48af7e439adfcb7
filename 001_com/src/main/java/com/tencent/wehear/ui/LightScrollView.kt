/*
 * A ScrollView that reports each scroll change to verticalScrollListener with the new and old
 * vertical offsets and whether a touch is in progress. Every constructor installs the same
 * scroll-change listener, and onTouchEvent keeps inTouch up to date, so the listener can tell
 * finger-driven scrolling from movement after release or without touch.
 */
package com.tencent.wehear.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

class LightScrollView : ScrollView {

    constructor(context: Context) : super(context) {
        setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            notifyScrollChanged(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    /**
     * It is true from a handled down or move until a handled up or cancel, and it is read when
     * each scroll change is reported.
     */
    var inTouch: Boolean = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            notifyScrollChanged(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            notifyScrollChanged(this, v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    var verticalScrollListener: ((Int, Int, Boolean) -> Unit)? = null


    companion object {
        private fun notifyScrollChanged(
            scrollView: LightScrollView,
            v: View?,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // Only the vertical offsets reach the listener, while the horizontal ones and the view
            // are dropped.
            scrollView.verticalScrollListener?.invoke(scrollY, oldScrollY, scrollView.inTouch)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val result = super.onTouchEvent(ev)
        // The flag changes only when the superclass consumed the event, so unhandled events leave
        // it as it was.
        if (result) {
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    inTouch = true
                }

                MotionEvent.ACTION_MOVE -> {
                    inTouch = true
                }

                MotionEvent.ACTION_UP -> {
                    inTouch = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    inTouch = false
                }
            }
        }
        Log.d("LightScrollView", "onTouchEvent: $result ${ev?.action}")
        return result
    }
}
