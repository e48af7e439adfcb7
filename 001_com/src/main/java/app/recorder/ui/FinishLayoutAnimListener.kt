/*
 * Animator update listener that sends each frame's value to one of four targets, chosen by the
 * kind number. Kinds 0 and 1 store the Float in a drawing property and invalidate so the view
 * redraws. Kind 2 drives the background CircleDrawable. Any other kind passes the animator to
 * ModelWrapperLayout's hide handler. The view must be the class its kind expects, and the animated
 * value must be a Float, or the cast throws.
 */
package app.recorder.ui

import android.animation.ValueAnimator
import android.view.View
import app.widget2.CircleDrawable
import com.tencent.wehear.business.recorder.view.RemoteRecorderFinishLayout
import com.tencent.wehear.business.recorder.view.SpeakerItemView
import com.tencent.wehear.reactnative.view.ModelWrapperLayout

class FinishLayoutAnimListener(private val view: View, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val layout = view as RemoteRecorderFinishLayout
                layout.bitmapAlpha = animation.animatedValue as Float
                layout.invalidate()
            }
            1 -> {
                val item = view as SpeakerItemView
                item.speakProgress = animation.animatedValue as Float
                item.invalidate()
            }
            2 -> {
                // Progress runs backwards here
                val d = view.background as? CircleDrawable
                // A background of another type is skipped. For example, an animated value of 0.25
                // sets progress 0.75.
                if (d != null) {
                    val v = animation.animatedValue as Float
                    d.setProgress(1 - v)
                }
            }
            else -> ModelWrapperLayout.onHideAnimationUpdate(view as ModelWrapperLayout, animation)
        }
    }
}
