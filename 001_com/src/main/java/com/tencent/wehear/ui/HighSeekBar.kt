/*
 * A seek bar that paints its filled part with a cached two-color gradient, can draw tick marks,
 * and shows a fixed-size round thumb whose text the caller writes through thumbRender. The
 * overrides plug into QMUISeekBar's drawing. drawRect paints bar rectangles and uses the gradient
 * when leftFront is set. drawTick places the ticks. onCreateThumbView supplies the thumb, whose
 * render forwards to thumbRender. The image and label setters each store one view per side plus a
 * margin, and onLayoutCustomChildren reads them when placing those views. Skin changes reach
 * applySkin, which resets the unfilled bar color.
 */
package com.tencent.wehear.ui

import app.theme.tint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUISeekBar
import com.qmuiteam.qmui.widget.QMUISlider
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import views.applySkin
import util.AttrResolver
import androidx.core.widget.ImageViewCompat
import app.skin.ThemeColors
import androidx.collection.SimpleArrayMap

open class HighSeekBar(context: Context) : QMUISeekBar(context), SkinAware {

    /** format writes the thumb text from the current tick and the tick count. */
    constructor(context: Context, format: (QMUIQQFaceView, Int, Int) -> Unit) : this(context) {
        thumbRender = format
    }

    /**
     * Setting the same value does nothing, while a change triggers a redraw so that the drawTick
     * method picks up the new flag.
     */
    var drawTick: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }

    val tickWidth: Int
        get() = 0

    /**
     * These hold the corner the cached gradient was built for, and drawRect rebuilds the gradient
     * whenever either one differs.
     */
    var lastRight = 0.0f
    var lastBottom = 0.0f
    var gradient: LinearGradient? = null
    override fun drawRect(canvas: Canvas, rectF: RectF, heightUnit: Int, paint: Paint, leftFront: Boolean) {
        if (leftFront) {
            // For the front segment the right edge moves out by half the bar height, so heightUnit
            // 10 adds 5px and the rounded end reaches that much further right.
            rectF.right = rectF.right + heightUnit / 2.0f
        }
        // This is integer halving, so heightUnit 9 gives a corner radius of 4 while the extension
        // above is 4.5.
        val radius = heightUnit / 2
        if (leftFront) {
            // The gradient spans from the canvas origin to the rect's bottom-right corner and is
            // reused until that corner moves, so a redraw at unchanged progress allocates nothing.
            if (gradient == null || lastRight != rectF.right || lastBottom != rectF.bottom) {
                lastRight = rectF.right
                lastBottom = rectF.bottom
                // The two color arguments are fixed ARGB ints, and CLAMP repeats the end colors
                // beyond the span.
                gradient = LinearGradient(0f, 0f, lastRight, lastBottom, -39874, -61058,
                    Shader.TileMode.CLAMP)
            }
            paint.shader = gradient
            canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
            // The caller supplies the paint, so the shader is cleared to keep it from carrying the
            // gradient into later draws with the same paint.
            paint.shader = null
        } else {
            // Segments other than the front one draw in the paint's own color, with no gradient.
            canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        }
    }

    override fun drawRecordProgress(
        canvas: Canvas,
        rect: RectF,
        paint: Paint,
    ) {
    }

    override fun drawTick(
        canvas: Canvas,
        i: Int,
        horizontalPadding: Int,
        left: Int,
        right: Int,
        barCenterY: Float,
        paint: Paint,
        i5: Int,
        i6: Int,
    ) {
        // Drawing needs the flag on and at least one tick, and the last check also keeps the
        // division below from dividing by zero.
        if (!drawTick || tickCount <= 0 || horizontalPadding < 1) {
            return
        }
        val paddingLeft = 0
        val paddingRight = 0
        // This is the step between ticks, so left 0, right 410, barHeight 10 and horizontalPadding
        // 4 give 100px steps.
        val between = (right - left - paddingLeft - paddingRight - barHeight) / horizontalPadding.toFloat()
        val y0 = (barCenterY - barHeight / 2.0f)
        val y1 = (barCenterY + barHeight / 2.0f)
        val tickWidth = tickWidth / 2.0f
        // The first tick sits half a bar height plus half the tick width in from the left, so with
        // the numbers above the ticks fall at 5, 105, 205 and onward.
        var tickPosition = left + barHeight / 2 + tickWidth
        for (j in 0 until tickCount) {
            // Only indices 1 through i get a filled rectangle, and index 0 and any index past i
            // are left to tickDrawEffectAction.
            if (j in 1..i) {
                paint.color = 0
                paint.style = Paint.Style.FILL
                canvas.drawRect(tickPosition - tickWidth, y0, tickPosition + tickWidth, y1, paint)
            }
            // This runs for every tick index, filled or not, with the tick's x and the bar's top
            // and bottom.
            tickDrawEffectAction?.invoke(canvas, j, tickPosition, y0, y1)
            tickPosition += between
        }
    }

    override fun onCreateThumbView(
        context: Context,
        styleAttrs: Int,
        defStyleRes: Int,
    ): QMUISlider.IThumbView {
        return ThumbView(context)
    }

    inner class ThumbView(context: Context): QMUIFrameLayout(context),
        QMUISlider.IThumbView {

        /**
         * This is the thumb's edge length in px, which onMeasure forces on both dimensions.
         */
        val size = DimenUtils.dpToPx(this, 44)
        /**
         * The text view and both values are passed to thumbRender, and with no renderer set the
         * thumb text stays as it is.
         */
        override fun render(percent: Int, extra: Int) {
            thumbRender?.invoke(thumbText, percent, extra)
        }

        override fun getLeftRightMargin(): Int {
            return DimenUtils.dpToPx(this, 4)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Both specs are replaced by the same EXACTLY spec, so the thumb measures as a 44dp
            // square whatever the parent offers.
            val measureSize = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
            super.onMeasure(measureSize, measureSize)
        }

        /**
         * It is declared before the init block, so property initialization has built it by the
         * time init adds it as a child.
         */
        private val thumbText = QMUIQQFaceView(context).apply {
            setTextSize(DimenUtils.spToPx(this, 17))
            setTypeface(FontRepo.dinBoldTypeface)
            setIncludeFontPadding(false)
            applySkin {
                textColor(R.attr.wh_skin_support_color_17)
            }
        }

        init {
            // This lets the layout run its own draw pass instead of skipping it as a plain view
            // group would.
            setWillNotDraw(false)
            setRadius(-1)
            // The background color is read once here at creation, not in the skin block used for
            // the text.
            setBackgroundColor(ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_15))
            addView(thumbText, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            })
        }

        override fun setPress(pressed: Boolean) {
        }
    }

    /**
     * It is set by the secondary constructor or directly, and ThumbView.render is the one place
     * here that calls it.
     */
    var thumbRender: ((view: QMUIQQFaceView, textColorPercent: Int, backgroundColorPercent: Int) -> Unit)? = null
    /**
     * drawTick invokes it for each tick so callers can add their own marks.
     */
    var tickDrawEffectAction: ((canvas: Canvas, position: Int, tickPosition: Float, y0: Float, y1: Float) -> Unit)? = null

    override fun applySkin(
        skinManager: QMUISkinManager,
        skinIndex: Int,
        theme: Resources.Theme,
        attrs: SimpleArrayMap<String, Int>?,
    ) {
        // The unfilled bar color is resolved again from the new theme, and then the bar redraws.
        setBarNormalColor(AttrResolver.resolveColor(theme, R.attr.wh_skin_support_color_00_with_alpha_01))
        invalidate()
    }

    /**
     * These are the side views and their gaps from the edges, read by onLayoutCustomChildren, and
     * each side holds at most one view.
     */
    var leftView: View? = null
    var rightView: View? = null
    var leftMargin: Int = 0
    var rightMargin: Int = 0

    fun setLeftImageView(imageResId: Int) {
        // Any previous left view, image or label, is removed first so the slot keeps a single
        // child.
        leftView?.also { removeView(it) }
        leftView = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // This tint is fixed white, unlike the right image, which is tinted through the skin.
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.WHITE))
            setImageResource(imageResId)
        }.also {
            // Index 0 puts it first among the children, so it is drawn beneath the others.
            addView(it, 0, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        leftMargin = DimenUtils.dpToPx(this, 7)
    }

    /** A text label at the start side, placed like the left image. */
    fun setStartLabel(text: CharSequence) {
        leftView?.also { removeView(it) }
        leftView = createLabel(text).also {
            addView(it, 0, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        // Labels sit 16dp from the edge, further in than the 7dp used for images.
        leftMargin = DimenUtils.dpToPx(this, 16)
    }

    /** A text label at the end side, placed like the right image. */
    fun setEndLabel(text: CharSequence) {
        rightView?.also { removeView(it) }
        rightView = createLabel(text).also {
            addView(it, 0, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        rightMargin = DimenUtils.dpToPx(this, 16)
    }

    /**
     * Both labels share this builder, which gives 15sp text colored by a skin attribute.
     */
    private fun createLabel(text: CharSequence) = QMUIQQFaceView(context).apply {
        setTextSize(DimenUtils.spToPx(this, 15))
        setIncludeFontPadding(false)
        this.text = text
        applySkin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    fun setRightImageView(imageResId: Int) {
        rightView?.also { removeView(it) }
        rightView = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(imageResId)
            applySkin {
                tint(R.attr.wh_skin_support_color_00)
            }
        }.also {
            addView(it, 0, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        rightMargin = DimenUtils.dpToPx(this, 7)
    }

    override fun onLayoutCustomChildren(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left

        // The left view starts leftMargin from the left edge and is centered vertically, and it
        // relies on measuredWidth and measuredHeight already set by a measure pass.
        leftView?.also {
            val leftTop = leftMargin
            val leftCenter = height / 2
            it.layout(
                leftTop, leftCenter - it.measuredHeight / 2,
                leftTop + it.measuredWidth, leftCenter + it.measuredHeight / 2,
            )
        }

        rightView?.also {
            // The right view ends rightMargin from the right edge, so a width of 300, rightMargin
            // 16 and a 24px view give left 260 and right 284.
            val leftTop = width - rightMargin - it.measuredWidth
            // With height 40 and measuredHeight 24 the view spans 8 to 32, and halving an odd
            // height drops a pixel, so 25 also gives 8 to 32.
            val leftCenter = height / 2
            it.layout(
                leftTop, leftCenter - it.measuredHeight / 2,
                leftTop + it.measuredWidth, leftCenter + it.measuredHeight / 2,
            )
        }
    }
}
