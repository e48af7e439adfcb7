/*
 * Builds four masking paints for fading a view's edges, each a linear gradient composited with
 * DST_IN. When one is drawn over content it keeps the content where the gradient is black and
 * clears it where the gradient is transparent. Each gradient's length is read from a fade size
 * when the paint is first accessed and is not rebuilt later. canScrollCheck reports whether a
 * given edge can still scroll, which tells the caller whether to fade it.
 */
package app.widget2

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.view.View

/**
 *  Supports fading horizontal and vertical edges for a [View].
 */
class EdgeFadeHelper(val view: View) {

	
	/**
	 * This is a vertical mask running from transparent at y 0 to black at y = endFadeSize, so
	 * content near y 0 fades out. LazyThreadSafetyMode.NONE does no locking, so first access must
	 * happen on one thread.
	 */
	val startEdgePaint by lazy(LazyThreadSafetyMode.NONE) {
		Paint().apply {
			style = Paint.Style.FILL
			xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
			shader = LinearGradient(
					0f, 0f,
					0f, endFadeSize.toFloat(),
					intArrayOf(Color.TRANSPARENT, Color.BLACK),
					null,
					Shader.TileMode.CLAMP
			)
		}
	}
	
	/**
	 * This is the reverse vertical mask: black at y 0 and transparent at y = startFadeSize,
	 * clamped beyond that.
	 */
	val endEdgePaint by lazy(LazyThreadSafetyMode.NONE) {
		Paint().apply {
			style = Paint.Style.FILL
			xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
			shader = LinearGradient(
					0f, 0f,
					0f, startFadeSize.toFloat(),
					intArrayOf(Color.BLACK, Color.TRANSPARENT),
					null,
					Shader.TileMode.CLAMP
			)
		}
	}
	
	/**
	 * This is the horizontal counterpart of startEdgePaint, running from transparent at x 0 to
	 * black at x = endFadeSize.
	 */
	val leftEdgePaint by lazy(LazyThreadSafetyMode.NONE) {
		Paint().apply {
			style = Paint.Style.FILL
			xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
			shader = LinearGradient(
					0f, 0f,
					endFadeSize.toFloat(), 0f,
					intArrayOf(Color.TRANSPARENT, Color.BLACK),
					null,
					Shader.TileMode.CLAMP
			)
		}
	}
	
	/**
	 * This is the horizontal counterpart of endEdgePaint, running from black at x 0 to transparent
	 * at x = startFadeSize.
	 */
	val rightEdgePaint by lazy(LazyThreadSafetyMode.NONE) {
		Paint().apply {
			style = Paint.Style.FILL
			xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
			shader = LinearGradient(
					0f, 0f,
					startFadeSize.toFloat(), 0f,
					intArrayOf(Color.BLACK, Color.TRANSPARENT),
					null,
					Shader.TileMode.CLAMP
			)
		}
	}

	var startFadeSize = 0

	/**
	 * Only this size invalidates the view on assignment; assigning startFadeSize does not trigger
	 * a redraw.
	 */
	var endFadeSize = 0
		set(value) {
			field = value
			view.invalidate()
		}
	
	/**
	 * By default this asks the view itself through ScrollCheckFunction. It can be replaced with
	 * any predicate taking (start, horizontal).
	 */
	var canScrollCheck: (start: Boolean, horizontal: Boolean) -> Boolean = ScrollCheckFunction(view)
	
}
