/*
 * Adds three modes to the bar animation, switched with setAnimationMode. PROGRESS ignores time: it
 * draws five fixed-height bars with barPaint and overlays each with a primary-colour bar that
 * grows as tweenProgress rises. START plays the inherited loading cycle once, and onCycleEnd then
 * moves it to LOOP, which keeps repeating it.
 */
package app.widget2

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.facebook.react.views.image.a_2
import com.tencent.wehear.R
import util.AttrResolver

class SecondaryLoadingDotsDrawable(context: Context) : LoadingDotsDrawable(
	context
) {
	enum class AnimationMode {
		/** Bars fill according to [tweenProgress]. */
		PROGRESS,
		/** Runs one loading cycle, then switches to [LOOP]. */
		START,
		/** Repeats the loading animation. */
		LOOP
	}

	private var animationMode = AnimationMode.PROGRESS
	/**
	 * Assigning this does not redraw; the next draw reads it through getProgress.
	 */
	var tweenProgress = 0f
	
	override fun drawFrame(canvas: Canvas, value: Float) {
		when (animationMode) {
			AnimationMode.PROGRESS -> {
				val totalDotsWidth: Float = 5.toFloat() * barWidth + (5 - 1) * barWidth.toFloat()
				val spaceToFill: Float = size - totalDotsWidth
				val startOffset = spaceToFill / 2
				for (bar in 0 until 5) {
					val x = startOffset + bar * (barWidth + barWidth)
					// The phase is fixed at 0.3, so f2 for bars 0 to 4 is 0.5, 0.75, 1, 0.75 and
					// 0.5, peaking at the middle bar.
					val barHeight = getBarHeight(bar, 0.3f)
					val y = (barMaxHeight - barHeight) / 2f
					canvas.drawRoundRect(
						x, y, x + barWidth, y + barHeight,
						barWidth / 2f, barWidth / 2f, barPaint
					)
					// Each bar fills over its own 0.2 slice of value. At 0.5, bars 0 and 1 are
					// full, bar 2 is half filled, and bars 3 and 4 are empty.
					val alpha = ((value - 0.2f * bar) / 0.2f).coerceAtLeast(0f).coerceAtMost(1f)
					if (alpha > 0.0f) {
						// The overlay is scaled by that fraction and centred on the base bar's
						// vertical middle.
						val dotHeight = barHeight * alpha
						val animY = (barMaxHeight - dotHeight) / 2f
						val animX = barWidth.toFloat()
						canvas.drawRoundRect(
							x,
							animY,
							x + animX,
							animY + dotHeight,
							animX / 2f,
							animX / 2f,
							paint
						)
					}
				}
			}
			AnimationMode.START, AnimationMode.LOOP -> super.drawFrame(canvas, value)
		}
	}
	
	/**
	 * The base draw calls this after a running cycle ends, so START turns into LOOP after the
	 * first full cycle.
	 */
	override fun onCycleEnd() {
		if (animationMode == AnimationMode.START) {
			setAnimationMode(AnimationMode.LOOP)
		}
	}
	
	/**
	 * In PROGRESS the start and current times are ignored; only tweenProgress sets the frame.
	 */
	override fun getProgress(start: Long, now: Long, duration: Long): Float {
		return when (animationMode) {
			AnimationMode.PROGRESS -> tweenProgress
			AnimationMode.START, AnimationMode.LOOP -> super.getProgress(start, now, duration)
		}
	}
	
	fun setAnimationMode(mode: AnimationMode) {
		if (animationMode != mode) {
			animationMode = mode
			invalidateSelf()
		}
	}

	/**
	 * This paint is initialised only after the base constructor has run setSize, and it draws the
	 * secondary-colour bars under the progress overlay.
	 */
	val barPaint: Paint = a_2.a(true).apply {
		style = Paint.Style.FILL
		color = AttrResolver.getColor(
			context.theme,
			R.attr.combo_skin_support_loading_color_secondary)
	}
	
	/**
	 * Alpha is applied to both paints, so the base bars and the overlay fade together.
	 */
	override fun setAlpha(alpha: Int) {
		barPaint.alpha = alpha
		paint.alpha = alpha
	}

}
