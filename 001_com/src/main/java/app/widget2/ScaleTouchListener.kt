/*
 * Animates a view on touch. ACTION_DOWN scales it to pressedScale, while ACTION_UP and
 * ACTION_CANCEL scale it back to 1. Each of these also starts a progress animator for a
 * CircleDrawable background, if the view has one. At most one such animator per view is kept,
 * stored in a view tag, and each new event stops the previous one first.
 */
package app.widget2

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import anim.Interpolators
import com.tencent.wehear.R

class ScaleTouchListener(val pressedScale: Float) : View.OnTouchListener {
	companion object {
		@JvmField
		val animatorCache = androidx.collection.ArrayMap<Float, ScaleTouchListener>()
		@JvmField
		val NO_INSTANCE: ScaleTouchListener? = null
	}

	
	/**
	 * The raw actions are 0 for down, 1 for up and 3 for cancel. Move events and pointer events
	 * carrying index bits return early.
	 */
	override fun onTouch(view: View, event: MotionEvent): Boolean {
		val action = event.action
		if (action != 0) {
			if (action != 1 && action != 3) {
				return false
			}
			view.animate()
				.setDuration(250)
				.setInterpolator(Interpolators.SCALE_INTERPOLATOR)
				.scaleX(1.0f)
				.scaleY(1.0f)
				.start()
			// Listeners are removed before cancel so that the old animator's updates and end
			// callbacks cannot overwrite the progress set by the new one.
			val animator = view.getTag(R.id.combo_view_bg_touch_animator_id) as? ValueAnimator
			if (animator != null) {
				animator.removeAllListeners()
				animator.removeAllUpdateListeners()
				animator.pause()
				animator.cancel()
			}

			(ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(500) as ValueAnimator).run {
				interpolator = Interpolators.SCALE_INTERPOLATOR
				// Progress runs backwards: the background circle fades out as the view grows back.
				addUpdateListener { (view.background as? CircleDrawable)?.setProgress(1 - it.animatedValue as Float) }
				view.setTag(R.id.combo_view_bg_touch_animator_id, this)
				start()
			}

		}
		else {
			// This scales the view down to pressedScale over 250 ms.
			view.animate()
					.setDuration(250)
					.setInterpolator(Interpolators.SCALE_INTERPOLATOR)
					.scaleX(pressedScale)
					.scaleY(pressedScale)
					.start()
			val animator = view.getTag(R.id.combo_view_bg_touch_animator_id) as? ValueAnimator
			if (animator != null) {
				animator.removeAllListeners()
				animator.removeAllUpdateListeners()
				animator.pause()
				animator.cancel()
			}

			(ValueAnimator.ofFloat(0.8f, 1.0f).setDuration(250) as ValueAnimator).run {
				interpolator = Interpolators.PRESS_INTERPOLATOR
				addUpdateListener { (view.background as? CircleDrawable)?.setProgress(it.animatedValue as Float) }
				view.setTag(R.id.combo_view_bg_touch_animator_id, this)
				start()
			}

		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false
	}
	

	


}
