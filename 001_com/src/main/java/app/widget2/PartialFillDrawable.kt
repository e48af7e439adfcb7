/*
 * Draws a row of count tiles that shows value out of maxValue. Tiles below the fill point use
 * emptyDrawable, the tile at the fill point is split, and the remaining tiles use filledDrawable.
 * The split tile is painted with bitmap shaders made from the two drawables, so a fractional width
 * can show part of each. When the theme changes, onApply re-resolves both drawables from their
 * attributes and rebuilds the shaders.
 */
package app.widget2

import android.content.res.Resources
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import skin.SkinUtils
import skin.ThemeApplyListener
import util.AttrResolver
import res.ContextDrawables

/**
 * The segment size is fixed from filledDrawable's intrinsic size and is not updated when onApply
 * swaps the drawables.
 */
class PartialFillDrawable private constructor(
	val view: View,
	@AttrRes val filledResId: Int,
	@AttrRes val emptyResId: Int,
	var filledDrawable: Drawable,
	var emptyDrawable: Drawable
) : SegmentedDrawable(filledDrawable.intrinsicWidth, filledDrawable.intrinsicHeight), ThemeApplyListener {
	var filledShader: BitmapShader
	var emptyShader: BitmapShader
	
	/**
	 * Both attributes are resolved against the view's skin theme. The !! throws
	 * NullPointerException if either attribute yields no drawable.
	 */
	constructor(view: View, @AttrRes filledResId: Int, @AttrRes emptyResId: Int) : this(
		view,
		filledResId,
		emptyResId,
		AttrResolver.getDrawable(view.context, SkinUtils.getTheme(view), filledResId)!!,
		AttrResolver.getDrawable(view.context, SkinUtils.getTheme(view), emptyResId)!!
	)
	
	/**
	 * REPEAT tiling lets a rect at any offset sample the bitmap. Because drawSegments translates
	 * to the segment first, each bitmap starts at the segment's left edge.
	 */
	init {
		filledShader = BitmapShader(
			ContextDrawables.createBitmap(filledDrawable),
			Shader.TileMode.REPEAT,
			Shader.TileMode.REPEAT)
		emptyShader = BitmapShader(
			ContextDrawables.createBitmap(emptyDrawable),
			Shader.TileMode.REPEAT,
			Shader.TileMode.REPEAT)
	}
	
	override fun drawSegments(canvas: Canvas) {
		// For example, value 45, maxValue 100 and count 5 give fillValue 2.25. Tiles 0 and 1 use
		// emptyDrawable, tile 2 is split at 0.25 of segmentWidth, and tiles 3 and 4 use
		// filledDrawable. A maxValue of 0 makes ratio infinite or NaN.
		val ratio = value.toFloat() / maxValue
		val fillValue = ratio * count
		val fullyVisibleItems: Int = fillValue.toInt()
		for (i in 0 until count) {
			val offsetX = i * (segmentWidth + spacing)
			if (i < fullyVisibleItems) {
				emptyDrawable.setBounds(offsetX, 0, offsetX + segmentWidth, this.segmentHeight)
				emptyDrawable.draw(canvas)
			} else if (i == fullyVisibleItems && fillValue > fullyVisibleItems) {
				// The translation puts the shader origin at this segment; restoreToCount undoes it
				// before the next tile.
				val saveCount = canvas.save()
				canvas.translate(offsetX.toFloat(), 0f)
				val partialWidth = (fillValue - fullyVisibleItems) * segmentWidth
				// The single clipPaint from the base class is reused, with its shader swapped
				// between the two halves of the split tile.
				clipPaint.shader = emptyShader
				canvas.drawRect(0f, 0f, partialWidth, this.segmentHeight.toFloat(), clipPaint)
				clipPaint.shader = filledShader
				canvas.drawRect(partialWidth, 0f, segmentWidth.toFloat(), this.segmentHeight.toFloat(), clipPaint)
				canvas.restoreToCount(saveCount)
			} else {
				filledDrawable.setBounds(offsetX, 0, offsetX + segmentWidth, this.segmentHeight)
				filledDrawable.draw(canvas)
			}
		}
	}
	
	/**
	 * The drawables and shaders are replaced for the new theme without any redraw call here, and
	 * the segment dimensions stay as they were.
	 */
	override fun onApply(view: View, @StyleRes styleId: Int, theme: Resources.Theme) {
		filledDrawable = AttrResolver.getDrawable(view.context, theme, filledResId)!!
		emptyDrawable = AttrResolver.getDrawable(view.context, theme, emptyResId)!!
		filledShader = BitmapShader(
			ContextDrawables.createBitmap(filledDrawable),
			Shader.TileMode.REPEAT,
			Shader.TileMode.REPEAT)
		emptyShader = BitmapShader(
			ContextDrawables.createBitmap(emptyDrawable),
			Shader.TileMode.REPEAT,
			Shader.TileMode.REPEAT)
	}
}
