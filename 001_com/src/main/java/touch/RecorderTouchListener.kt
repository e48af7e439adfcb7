package touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * For a scrolling text box inside a scroll view: while the box itself can scroll, its parents
 * leave the drag to it. The touch is not consumed.
 */
object RecorderTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val canScroll = view.canScrollVertically(-1) || view.canScrollVertically(1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                view.parent?.requestDisallowInterceptTouchEvent(canScroll)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
