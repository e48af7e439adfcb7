package tasks

import android.view.View
import com.tencent.wehear.ui.dialog.RippleView
import ui.scroll.ScaleAnimationDecoration

/**
 * End actions of view animations; kind picks the action.
 *
 * 10: a cell of a ScaleAnimationDecoration (owner) has grown to its scale; it shrinks back to
 * normal size with the duration and interpolator its animator still holds, and then the
 * decoration may animate again.
 *
 * 15: a ring of a RippleView (view) has faded out; the ring (owner) starts its next ripple after
 * half the ripple's duration.
 */
class LogEventTask(private val view: View, private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            10 -> {
                val decoration = owner as ScaleAnimationDecoration
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .withEndAction { decoration.animating = false }
                    .start()
            }
            15 -> {
                val rippleView = view as RippleView
                rippleView.startRipple(owner as View, rippleView.duration / 2)
            }
        }
    }
}
