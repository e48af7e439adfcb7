/*
 * Draws one speech-to-text paragraph as a row, with the text laid out by lineLayout in the
 * typeEnvironment style and a play indicator child at the left. onMeasure sizes the row from the
 * laid-out text plus vertical padding. onDraw paints an optional full-row background, then the
 * text offset by the padding. applySkin recolours the text and background when the theme changes.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.collection.SimpleArrayMap
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import skin.SkinUtils
import app.text.layout.TextLayout
import app.text.layout.TextStyle
import util.AttrResolver
import dimen.DimenUtils
import util.DisplayUtils
import com.qmuiteam.qmui.util.QMUIViewOffsetHelper
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.play.PlayAnimatorIndicatorView

class TrackSttItemView(context: Context) : FrameLayout(context), SkinAware {
    val typeEnvironment: TextStyle
    val lineLayout = TextLayout()
    private val indicatorSize = DimenUtils.dpToPx(this, 20)

    val contentPaddingHor = DimenUtils.dpToPx(this, 36)
    val contentPaddingVer = DimenUtils.dpToPx(this, 14)

    /**
     * The colour comes from the current skin theme here and is refreshed in applySkin.
     */
    private val selectedBgPaint = com.facebook.react.views.image.a_2.a(true).apply {
        color = AttrResolver.resolveColor(
            SkinUtils.getSkinTheme(this@TrackSttItemView),
            R.attr.wh_skin_support_color_button
        )
        style = Paint.Style.FILL
    }

    val playIndicatorView = PlayAnimatorIndicatorView(context).apply {
        id = generateViewId()
        visibility = VISIBLE
        start()
    }
    val playIndicatorOffsetHelper = QMUIViewOffsetHelper(playIndicatorView)

    /**
     * Invalidates only on an actual change, so setting the same value again causes no redraw.
     */
    var selectedBgShown = false
        set(value) {
            if (field != value){
                field = value
                invalidate()
            }
        }

    init {
        // FrameLayout skips onDraw by default; without this call the text and background would
        // never be painted.
        setWillNotDraw(false)
        typeEnvironment = TextStyle().apply {
            textSize = DisplayUtils.spToPx(context, 17).toFloat()
            minWidth = DisplayUtils.dpToPx(context, 10)
            maxWidth = DisplayUtils.dpToPx(context, 24)
            alignment = TextStyle.Alignment.JUSTIFY
            textColor = ContextCompat.getColor(context, R.color.wh_skin_support_color_03)
            typeface = FontRepo.getSystemDefaultTypeface()
        }
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.leftMargin = DimenUtils.dpToPx(this, 12)
        addView(playIndicatorView, params)
    }

    override fun applySkin(
        manager: QMUISkinManager,
        index: Int,
        skinTheme: Resources.Theme,
        attrs: SimpleArrayMap<String, Int>?
    ) {
        // Only colours change, so invalidate is enough and no new measure is requested.
        typeEnvironment.textColor = AttrResolver.resolveColor(skinTheme, R.attr.wh_skin_support_color_03)
        selectedBgPaint.color = AttrResolver.resolveColor(skinTheme, R.attr.wh_skin_support_color_button)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        // super.onMeasure is not called, so the indicator is the only child measured, capped at
        // 20dp each way.
        playIndicatorView.measure(
            MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.AT_MOST)
        )

        // The text width is the row width minus horizontal padding on both sides: at 1080 px wide
        // with 108 px per side, it is 864.
        typeEnvironment.marginStart = measureWidth - contentPaddingHor * 2
        typeEnvironment.marginEnd = Int.MAX_VALUE

        lineLayout.layoutText(typeEnvironment, false)
        val contentHeight = lineLayout.computeHeight()
        val measureHeight = contentPaddingVer * 2 + contentHeight
        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Reapplies the offsets kept by playIndicatorOffsetHelper after the frame layout has
        // placed the indicator.
        playIndicatorOffsetHelper.onViewLayout(true)
    }

    override fun onDraw(canvas: Canvas) {
        if (selectedBgShown) {
            canvas.drawRect(
                0F,
                0F,
                width.toFloat(),
                height.toFloat(),
                selectedBgPaint
            )
        }

        // Text is drawn in padding-translated coordinates, and save/restore keeps the translation
        // from reaching super.onDraw.
        canvas.save()
        canvas.translate(contentPaddingHor.toFloat(), contentPaddingVer.toFloat())
        lineLayout.draw(canvas, typeEnvironment)
        canvas.restore()
        super.onDraw(canvas)
    }
}
