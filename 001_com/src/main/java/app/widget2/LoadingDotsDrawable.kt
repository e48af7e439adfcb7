/*
 * Animates five rounded bars on the 2000 ms cycle that TimedAnimationDrawable drives. Each frame
 * lays the bars out centred horizontally and takes each height from getBarHeight, which is
 * evaluated at a per-bar delay. Every dimension derives from one size through setSize, which runs
 * at construction with 40 dp and again whenever the bounds change. The bar colour comes from a
 * theme attribute, and alpha and colour filter apply to that one paint.
 */
package app.widget2

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import app.article.ValueUtil
import com.facebook.react.views.image.a_2
import com.tencent.wehear.R
import util.AttrResolver
import com.qmuiteam.qmui.kotlin.dip

/**
 * A drawable that displays five rounded bars whose heights animate to indicate a loading state.
 */
open class LoadingDotsDrawable(context: Context) : TimedAnimationDrawable() {

	@JvmField
	var size = 240

	@JvmField
	var gap = 20

	@JvmField
	var barWidth = 20

	@JvmField
	var barMaxHeight = 150

	@JvmField
	var barMinHeight = 140
	
	/**
	 * Nothing happens at the end of a cycle here; subclasses can override it to change state
	 * between cycles.
	 */
	override fun onCycleEnd() {}
	
	override fun getDurationMillis(): Long {
		return 2000
	}
	
	val paint: Paint = a_2.a(true).apply {
		style = Paint.Style.FILL
		color = AttrResolver.getColor(context.theme, R.attr.combo_skin_support_loading_color)
	}

	/**
	 * This runs after the property initializers above, so the default pixel sizes are replaced
	 * with values derived from 40 dp.
	 */
	init {
		setSize(context.dip(40))
	}

	override fun drawFrame(canvas: Canvas, value: Float) {
		// The cycle value is shifted by 0.3 and only the fraction is kept. For example, 0.8
		// becomes 1.1, giving i = 1 and stageProgress of about 0.1.
		val animationStage = value + 0.3f
		val i = animationStage.toInt()
		val stageProgress = animationStage - i
		// The width covers five bars plus four gaps, each gap barWidth wide. With size 240 and
		// barWidth 20 it is 180, so startOffset is 30.
		val totalDotsWidth: Float = 5 * barWidth + (5 - 1) * barWidth.toFloat()
		val spaceToFill: Float = size - totalDotsWidth
		val startOffset = spaceToFill / 2
		for (bar in 0 until 5) {
			val x = startOffset + bar * (barWidth + barWidth)
			val barHeight = getBarHeight(bar, stageProgress)
			// This centres each bar vertically within barMaxHeight.
			val y = (barMaxHeight - barHeight) / 2f
			canvas.drawRoundRect(
				x,
				y,
				x + barWidth,
				y + barHeight,
				barWidth / 2f,
				barWidth / 2f,
				paint
			)
		}
	}
	
	/**
	 * The phase f is shifted back by 0.05 per bar and clamped at 0, then mapped to a 0..1 triangle
	 * wave; f2 stays 0 from 0.8 on. For example, bar 2 at f 0.25 gives f3 = 0.15 and f2 = 0.75.
	 * The final height comes from ValueUtil.scaleOffset, which is passed barMinHeight, gap and f2.
	 */
	fun getBarHeight(i: Int, f: Float): Float {
		var f2 = 0f
		var f3 = f - i * (0.2f / 4)
		f3 = f3.coerceAtLeast(0f)
		// Each bar rises and falls twice per cycle, delayed by 0.05 per bar.
		if (f3 < 0.2f) {
			f2 = f3 / 0.2f
		} else if (f3 < 0.4f) {
			f2 = (0.4f - f3) / 0.2f
		} else if (f3 < 0.6f) {
			f2 = (f3 - 0.4f) / 0.2f
		} else if (f3 < 0.8f) {
			f2 = (0.8f - f3) / 0.2f
		}
		return ValueUtil.scaleOffset(barMinHeight.toFloat(), gap.toFloat(), f2, gap.toFloat())
	}
	
	/**
	 * Every dimension scales from i. For i = 240 the results are barMaxHeight 150, barWidth and
	 * gap 20, and barMinHeight 139.
	 */
	fun setSize(i: Int) {
		size = i
		barMaxHeight = (i * 0.625f).toInt()
		val i6 = (i * 0.083333336f).toInt()
		barWidth = i6
		gap = i6
		barMinHeight = (i * 0.5833333f).toInt()
	}
	
	/**
	 * The intrinsic height equals barMaxHeight, the tallest any bar is laid out for.
	 */
	override fun getIntrinsicHeight(): Int {
		return barMaxHeight
	}
	
	override fun getIntrinsicWidth(): Int {
		return size
	}
	
	/**
	 * Only the bounds width is used to resize; the height is ignored.
	 */
	override fun onBoundsChange(bounds: Rect) {
		super.onBoundsChange(bounds)
		setSize(bounds.width())
	}
	
	override fun setAlpha(alpha: Int) {
		paint.alpha = alpha
	}
	
	override fun setColorFilter(colorFilter: ColorFilter?) {
		paint.colorFilter = colorFilter
	}
	
	override fun getOpacity(): Int {
		return PixelFormat.TRANSLUCENT
	}

	
}
