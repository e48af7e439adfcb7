/*
 * Holds the state that a segmented row is drawn from and leaves the drawing to drawSegments in
 * subclasses. Value, range, count and spacing are plain fields with no validation or redraw on
 * change, so callers set them and then draw.
 */
package app.widget2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/**
 * Uses [drawSegments] to draw with [value], [count], [segmentWidth], [segmentHeight], and [spacing].
 */
abstract class SegmentedDrawable(val segmentWidth: Int, val segmentHeight: Int) {
	
	val observers = ArrayList<(Int) -> Unit>()
	
	val clipPaint = Paint().apply {
		xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
	}
	
	abstract fun drawSegments(canvas: Canvas)
	
	var value = 0
	
	var maxValue: Int = 100
	
	var minValue: Int = 1
	
	var count: Int = 0
	var spacing: Int = 0

	
	/**
	 * For example, 5 segments 20 wide with spacing 4 give 116. A count of 0 gives -spacing.
	 */
	fun getTotalWidth(): Int {
		return count * segmentWidth + (count - 1) * spacing
	}
	

}
