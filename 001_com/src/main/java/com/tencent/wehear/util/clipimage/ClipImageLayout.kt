/*
 * Stacks a zoomable image view and the mask view at full size, adding the image first so the mask
 * draws over it. Setters forward the border type, the image and the ratio to the matching child,
 * and the ratio goes to both so they share one value. The horizontal padding is converted from dp
 * to pixels once in init and handed to both children.
 */
package com.tencent.wehear.util.clipimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat

/**
 * 在屏幕上滑动裁剪图片的控件
 */
class ClipImageLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    val zoomImageView: ClipZoomImageView
    private val borderView: ClipImageBorderView
    // 水平方向与View的边距
    var horizontalPadding = 0
    /**
     * 设置边框的类型
     *
     * @param borderType 边框类型
     */
    fun setBorderType(borderType: Int) {
        // The mask reads borderType in onDraw, so the change shows at its next draw.
        borderView.borderType = borderType
    }
    /**
     * 设置裁剪的图片
     *
     * @param drawable 要裁剪的图片
     */
    fun setClipImage(drawable: Drawable?) {
        zoomImageView.setImageDrawable(drawable)
    }
    /**
     * 设置裁剪的图片
     *
     * @param drawable 要裁剪的图片的资源id
     */
    fun setClipImage(drawable: Int) {
        // The resource id is resolved to a Drawable with this layout's context.
        zoomImageView.setImageDrawable(
            ContextCompat.getDrawable(
                context, drawable
            )
        )
    }

    /**
     * 设置裁剪的图片
     *
     * @param bitmap 要裁剪的图片
     */
    fun setClipImage(bitmap: Bitmap?) {
        zoomImageView.setImageBitmap(bitmap)
    }

    /**
     * 设置所裁剪图片的长宽比
     *
     * @param ratio 长宽比
     */
    fun setRatio(ratio: Float) {
        borderView.ratio = ratio
        // Both children take the same ratio, so the mask's rectangle and the image view use one
        // value.
        zoomImageView.ratio = ratio
    }

    init {
        zoomImageView = ClipZoomImageView(context, null)
        borderView = ClipImageBorderView(context, null, 0)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        addView(zoomImageView, params)
        addView(borderView, params)
        // The value is read as dp and turned into pixels using the screen density.
        horizontalPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, horizontalPadding.toFloat(), resources.displayMetrics
        ).toInt()
        zoomImageView.setHorizontalPadding(horizontalPadding)
        // Assigning horizontalPadding after init reaches neither child.
        borderView.horizontalPadding = horizontalPadding
    }
}
