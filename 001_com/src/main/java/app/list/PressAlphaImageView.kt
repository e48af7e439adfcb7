/*
 * Dims an ImageView to half opacity while a finger is down and restores full opacity on any later
 * touch event, on top of the ViewDirector's colour handling. Construction copies the view's
 * enabled flag into the director, adds an ImageColorState action and installs this object as the
 * touch listener. release removes that listener, and setEnabled keeps the director and the view in
 * step.
 */
package app.list

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import app.ui.director.ImageColorState
import app.ui.director.ViewDirector

@SuppressLint("ClickableViewAccessibility")
class PressAlphaImageView(
    val imageView: ImageView,
    normal: Int,
    dimmed: Int
) : ViewDirector(imageView), View.OnTouchListener {

    init {
        super.setEnabled(imageView.isEnabled)
        addAction(ImageColorState(imageView, normal = normal, dimmed = dimmed))
        imageView.setOnTouchListener(this)
    }

    override fun release() {
        super.release()
        imageView.setOnTouchListener(null)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        imageView.isEnabled = enabled
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view == null) {
            return false
        }

        // Alpha changes only while enabled; move, up and cancel events all reset it to 1.
        if (enabled) {
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // 按下
                imageView.alpha = 0.5F
            } else {
                // 抬起/滑动
                imageView.alpha = 1F
            }
        }

        // The event goes on to the view's own handling, so clicks still fire, and its result
        // decides whether later events of the gesture arrive.
        return view.onTouchEvent(event)
    }

}
