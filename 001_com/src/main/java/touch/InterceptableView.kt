package touch

import android.view.MotionEvent

/** A page of a share dialog that can claim a touch for the dialog behind it. */
interface InterceptableView {
    /** The event is in this view's coordinates; true lets the host take the gesture. */
    fun shouldIntercept(event: MotionEvent): Boolean
}
