/*
 * A Scroller that multiplies every startScroll duration by durationScale and caps the result at
 * 600 ms. For example, 400 ms at scale 2.0 becomes 600.
 */
package app.widget2

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class SlowScroller(context: Context?, interpolator: Interpolator?) : Scroller(context, interpolator) {
	@JvmField
	var durationScale = 1.0
	
	override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
		super.startScroll(startX, startY, dx, dy, Math.min(600, (duration * durationScale).toInt()))
	}
	

}
