package sharedialog

import android.view.MotionEvent

/** The full-screen host of a share dialog's bottom panel. */
interface ShareDialogHost {
    /** Whether the host takes this touch away from its pages. */
    fun interceptTouchEvent(event: MotionEvent?): Boolean
}
