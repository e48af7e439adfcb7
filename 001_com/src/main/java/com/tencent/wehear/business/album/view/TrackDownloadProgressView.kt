/*
 * A download bar that paints its own background, a 1px top separator and a progress fill topped by
 * a 2dp edge strip. The fill's width is the share of progress in maxValue. Over this sits a 56dp
 * container holding a circular progress bar, the "正在下载 n / total 集" text and the stop button.
 * progress and the maxValue setter work in episodes ×100, so an animated fill can move by
 * fractions of an episode. updateProgress sets the text and child progress bar at once, then
 * either jumps the fill or records an animation that onDraw advances frame by frame. applySkin
 * refreshes the four paint colors from the theme.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.View
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import skin.SkinAware
import com.qmuiteam.qmui.skin.QMUISkinManager
import skin.SkinUtils
import dimen.DimenUtils
import com.facebook.react.views.image.a_2
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle1Button
import views.ViewExtensions
import kotlin.math.abs
import util.AttrResolver
import app.skin.ThemeColors
import com.qmuiteam.qmui.util.QMUIColorHelper
import androidx.collection.SimpleArrayMap
import app.audio.connect.appendDinMediumSpan

/**
 * 下载进度条：背景按进度填充，左侧为进度圈与「正在下载 n / total 集」文案，右侧为「停止下载」按钮。
 */
class TrackDownloadProgressView @JvmOverloads constructor(
    context: Context
) : QMUIFrameLayout(context), SkinAware {

    private val progressTextView: QMUISpanTouchFixTextView
    private val progressBar: QMUIProgressBar
    val stopDownloadBtn: FillStyle1Button

    /** 进度，范围 [0, [maxValue]]，内部值为集数 ×100。 */
    private var progress: Int = 0
    /** 进度最大值，默认 100。 */
    var maxValue: Int = 100
        set(value) {
            if (field * 100 == value) return
            field = value * 100
            progressBar.maxValue = value
            progressTextView.text = appendDinMediumSpan(SpannableStringBuilder()
                .append("正在下载 "), "${progress / 100} / $value")
                .append(" 集")
            invalidate()
        }

    /**
     * Holds the scaled target of a running fill animation, or -1 when the fill is at rest.
     */
    private var animationTarget = 0
    private var animationStartTime: Long = 0
    private var animationDelta = 0
    private var animationDuration: Int = 0

    /**
     * These start from the context theme; applySkin replaces all four colors when the skin
     * changes.
     */
    private var backgroundColor: Int = ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_15)
    private var progressColor: Int = QMUIColorHelper.setColorAlpha(
        ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_17), 0.1f
    )
    private var progressEdgeColor: Int = ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_17)
    private var separatorColor: Int =
        AttrResolver.getAttrColor(SkinUtils.getSkinTheme(this), R.attr.wh_skin_support_color_separator)

    private val paint: Paint = a_2.a(true)

    /**
     * 设置下载进度
     *
     * @param value  已下载集数，范围 [0, maxValue]
     * @param animation  是否要播放动画
     */
    fun updateProgress(value: Int, animation: Boolean) {
        if (value > maxValue || value < 0) {
            return
        }
        // The total comes from maxValue / 100, so with maxValue 1200 and value 5 the text reads "5
        // / 12".
        progressTextView.text = appendDinMediumSpan(SpannableStringBuilder()
            .append("正在下载 "), "$value / ${maxValue / 100}")
            .append(" 集")
        progressBar.setProgress(value, animation)
        if ((animationTarget == -1 && progress == value) || (animationTarget != -1 && animationTarget == value)) {
            return
        }
        if (!animation) {
            animationTarget = -1
            progress = value * 100
            invalidate()
        } else {
            // A move across the whole range takes 1000 ms. From progress 300 to value 6 with
            // maxValue 1200, this gives |1000 × (300 − 600) / 1200| = 250 ms.
            animationDuration = abs((1000 * (progress - value * 100) / maxValue.toFloat()).toInt())
            animationStartTime = System.currentTimeMillis()
            // The delta is signed, so the same interpolation in onDraw also moves the fill
            // backwards.
            animationDelta = value * 100 - progress
            animationTarget = value * 100
            invalidate()
        }
    }

    override fun applySkin(
        skinManager: QMUISkinManager,
        index: Int,
        theme: Resources.Theme,
        attrsArray: SimpleArrayMap<String, Int>?
    ) {
        backgroundColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_15)
        progressColor = QMUIColorHelper.setColorAlpha(
            AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_17), 0.1f
        )
        progressEdgeColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_17)
        separatorColor = AttrResolver.getAttrColor(theme, R.attr.wh_skin_support_color_separator)
    }

    override fun onDraw(canvas: Canvas) {

        // Elapsed time is compared before dividing, so a zero duration snaps to the target on the
        // first frame. Otherwise progress eases linearly from target − delta to the target. With
        // target 600 and delta 300, half the duration gives 450. Each frame posts the next one
        // until the time runs out.
        if (animationTarget != -1) {
            val deltaTime = System.currentTimeMillis() - animationStartTime
            if (deltaTime >= animationDuration) {
                progress = animationTarget
                animationTarget = -1
            } else {
                val alpha = deltaTime / animationDuration.toFloat()
                progress = (animationTarget - (1.0f - alpha) * animationDelta).toInt()
                ViewCompat.postInvalidateOnAnimation(this)
            }
        }
        paint.color = backgroundColor
        paint.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        paint.color = separatorColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        // The 1px stroke is centered on y 0.5, so it covers exactly the top pixel row.
        canvas.drawLine(0f, 0.5f, width.toFloat(), 0.5f, paint)

        // Both values are scaled by 100, so their ratio is in episodes: progress 600 of 1200 on a
        // 720px view fills 360px.
        val progressWidth = width.toFloat() * progress / maxValue
        paint.color = progressColor
        paint.style = Paint.Style.FILL
        canvas.drawRect(0f, 0f, progressWidth, height.toFloat(), paint)
        paint.color = progressEdgeColor
        canvas.drawRect(
            0f,
            0f,
            progressWidth,
            DimenUtils.dp(this, 2).toFloat(),
            paint
        )
        super.onDraw(canvas)
    }

    /**
     * Always animates; call updateProgress with false to jump.
     */
    fun setProgress(progress: Int) {
        updateProgress(progress, true)
    }

    init {
        val horizontalPadding = DimenUtils.dimenPx(this, R.dimen.common_space_hor_large)
        val container =
            QMUIConstraintLayout(context).apply { id = View.generateViewId() }
        progressBar = QMUIProgressBar(context).apply {
            id = View.generateViewId()
            setStrokeWidth(DimenUtils.dp(this, 2))
            setType(QMUIProgressBar.TYPE_FILL_CIRCLE)
            ViewExtensions.skin(this) {
                background(R.attr.wh_skin_support_color_17)
                progressColor(R.attr.wh_skin_support_color_17)
            }
        }
        progressTextView = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            typeface = Typeface.DEFAULT_BOLD
            textSize = 15f
            ViewExtensions.skin(this) { textColor(R.attr.wh_skin_support_color_17) }
        }
        stopDownloadBtn = FillStyle1Button(context, null).apply {
            id = View.generateViewId()
            text = "停止下载"
            textSize = 12f
        }
        // A ViewGroup skips onDraw unless this flag is cleared, and onDraw paints the whole bar.
        setWillNotDraw(false)
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, DimenUtils.dp(this, 56)))
        container.addView(
            progressBar,
            ConstraintLayout.LayoutParams(DimenUtils.dp(this, 12), DimenUtils.dp(this, 12)).apply {
                q_2.f(this)
                leftToLeft = 0
                leftMargin = horizontalPadding
            })
        container.addView(
            stopDownloadBtn,
            ConstraintLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DimenUtils.dimenPx(this, R.dimen.btn_height_32)
            ).apply {
                q_2.f(this)
                rightToRight = 0
                rightMargin = horizontalPadding
            }
        )
        // A width of 0 with left and right constraints makes the text fill the space between the
        // progress circle and the stop button.
        container.addView(
            progressTextView,
            ConstraintLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                q_2.f(this)
                leftToRight = progressBar.id
                rightToLeft = stopDownloadBtn.id
                leftMargin = DimenUtils.dp(this@TrackDownloadProgressView, 4)
                rightMargin = horizontalPadding
            })
    }
}
