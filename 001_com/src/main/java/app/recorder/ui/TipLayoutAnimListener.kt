/*
 * Animator update listener that, like FinishLayoutAnimListener, handles each frame according to
 * the kind number. Kind 0 sets the RemoteTipLayout progress, kind 1 the speaker progress, kind 2
 * the checkbox thumb position, and kind 3 the background CircleDrawable progress. Any other kind
 * goes to ModelWrapperLayout's show handler. Each branch casts the view to the type its kind
 * expects and the value to Float, so a mismatch throws a ClassCastException.
 */
package app.recorder.ui

import android.animation.ValueAnimator
import android.view.View
import app.widget2.CircleDrawable
import com.tencent.wehear.business.recorder.view.RemoteTipLayout
import com.tencent.wehear.business.recorder.view.SpeakerItemView
import com.tencent.wehear.combo.view.CheckBox
import com.tencent.wehear.reactnative.view.ModelWrapperLayout

class TipLayoutAnimListener(private val view: View, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val tipLayout = view as RemoteTipLayout
                tipLayout.animProgress = animation.animatedValue as Float
                tipLayout.invalidate()
            }
            1 -> {
                val item = view as SpeakerItemView
                item.speakProgress = animation.animatedValue as Float
                item.invalidate()
            }
            2 -> {
                val ck = view as CheckBox
                ck.thumbX = animation.animatedValue as Float
                // postInvalidate is used here, which also allows the redraw request to be made
                // from a thread other than the UI thread.
                ck.postInvalidate()
            }
            3 -> {
                // Progress runs forward here, the reverse of the finish listener's kind 2. A
                // background that is not a CircleDrawable is ignored.
                val d = view.background as? CircleDrawable
                d?.setProgress(animation.animatedValue as Float)
            }
            else -> ModelWrapperLayout.onShowAnimationUpdate(view as ModelWrapperLayout, animation)
        }
    }
}
