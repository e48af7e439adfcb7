/*
 * Builds a panel that shows a large time label near its bottom edge over a skinned background. The
 * background view paints its normal content into an offscreen layer. It then overlays strips from
 * an EdgeFadeHelper at its top and bottom edges before the layer is merged back onto the canvas.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import app.widget2.EdgeFadeHelper
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import views.applySkin
import kotlin.math.max

class SlideTimeView(context: Context) : QMUIFrameLayout(context) {
    val bgView = object : View(context) {
        private val cornerHelper = EdgeFadeHelper(this)

        init {
            applySkin(false) {
                background(R.attr.wh_skin_support_color_bg_03)
            }
            // Always reporting the view as scrollable means each fade strip depends only on its
            // size being above zero.
            cornerHelper.canScrollCheck = { _, _ -> true }
            cornerHelper.endFadeSize = DimenUtils.dp(this, 50)
        }

        // The layer keeps the strips confined to this view's own pixels until restoreToCount
        // merges them back.
        override fun draw(canvas: Canvas) {
            // 开启颜色叠加层
            val level = canvas.saveLayer(
                0f,
                0f,
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                null
            )
            super.draw(canvas)

            // The top strip is endFadeSize tall, 50dp here, and is drawn with startEdgePaint.
            if (cornerHelper.endFadeSize > 0 && cornerHelper.canScrollCheck(true, false)) {
                canvas.drawRect(
                    0f,
                    0f,
                    canvas.width.toFloat(),
                    cornerHelper.endFadeSize.toFloat(),
                    cornerHelper.startEdgePaint
                )
            }

            if (cornerHelper.startFadeSize > 0 && cornerHelper.canScrollCheck(false, false)) {
                // Moves the origin to the top of the bottom strip: with a height of 200 and a
                // startFadeSize of 60 the strip starts at 140, and a strip taller than the view
                // starts at 0.
                canvas.translate(
                    0f,
                    max(canvas.height - cornerHelper.startFadeSize, 0).toFloat()
                )
                canvas.drawRect(
                    0f,
                    0f,
                    canvas.width.toFloat(),
                    cornerHelper.startFadeSize.toFloat(),
                    cornerHelper.endEdgePaint
                )
            }

            canvas.restoreToCount(level)
        }
    }

    val textView = QMUISpanTouchFixTextView(context).apply {
        // 28 in the default scaled-pixel unit, set in the DIN regular font.
        textSize = 28f

        typeface = FontRepo.getDinRegularTypeface()
        applySkin(false) {
            this.textColor(R.attr.wh_skin_support_color_00)
        }
    }

    init {
        // An elevation of 35dp with shadowAlpha at 0 gives no visible shadow.
        shadowElevation = DimenUtils.dp(this, 35)
        shadowAlpha = 0f

        addView(bgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val tL = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The label is centered horizontally and sits 32dp above the bottom edge.
        tL.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        tL.bottomMargin = DimenUtils.dp(this, 32)
        addView(textView, tL)
    }
}
