/*
 * Draws a filled black circle centred in its bounds, with an alpha that follows a progress value.
 * ScaleTouchListener drives that value through setProgress when this drawable is a view's
 * background.
 */
package app.widget2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.facebook.react.views.image.a_2

class CircleDrawable(context: Context?) : Drawable() {
	/**
	 * The paint alpha is alphaScale times progress, truncated to Int. With scale 10 and progress
	 * 0.8 the alpha is 8 of 255.
	 */
	@JvmField var alphaScale = 10
	
	@JvmField var progress: Float = 0f

	@JvmField val paint = a_2.a(true).apply {
		style = Paint.Style.FILL
		color = Color.BLACK
		alpha = (alphaScale * progress).toInt()
	}
	
	/**
	 * Equal values return early, so there is no redundant invalidate. A new alphaScale takes
	 * effect only on the next changed setProgress.
	 */
	fun setProgress(n: Float) {
		if (progress != n) {
			progress = n
			paint.alpha = (alphaScale * n).toInt()
			invalidateSelf()
		}
	}
	
	override fun draw(canvas: Canvas) {
		// The radius is half the shorter side, so bounds of 100x60 give r = 30. Empty bounds draw
		// nothing.
		val d = (if (bounds.width() > bounds.height()) bounds.height() else bounds.width()).toFloat()
		val r = 0f + d / 2f
		if (r <= 0) return
		canvas.drawCircle(
			bounds.centerX().toFloat(),
			bounds.centerY().toFloat(), r, paint)
	}
	
	/**
	 * Alpha and colour filters set by callers are ignored; only progress changes the paint.
	 */
	override fun setAlpha(n: Int) {}
	
	override fun setColorFilter(cf: ColorFilter?) {}
	
	override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
