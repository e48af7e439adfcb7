/*
 * Builds a timed-off panel with a rounded background and public child views for the caller to fill
 * in or show. A large countdown text sits at the bottom-left with a small fixed suffix label
 * beside it, and a bold fixed label is anchored to the same corner. A pill-shaped stop button sits
 * at the bottom-right. All layout is done in code through ConstraintLayout params, and the views
 * are created in declaration order before `init` adds them.
 */
package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.kotlin.toButtonBackground
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.alignParentLeftBottom
import com.qmuiteam.qmui.kotlin.alignParentRightBottom
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent
import com.tencent.wehear.module.font.FontRepo
import androidx.core.content.ContextCompat

class TimedOffView(context: Context) : QMUIConstraintLayout(context) {
  val timedOffTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
    // A generated id is needed because `stopTipTv` constrains itself to this view's right and
    // bottom edges.
    id = View.generateViewId()
    setTypeface(FontRepo.loadTypeface("DIN-MEDIUM.otf"))
    // Dropping font padding keeps the 34sp digits' bottom close to the 8dp bottom margin, which
    // the suffix label aligns against.
    setIncludeFontPadding(false)
    setTextColor(Color.WHITE)
    setTextSize(sp(34))
  }

  val stopTipTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
    setTextColor(Color.WHITE)
    setTextSize(sp(11))
    setTypeface(FontRepo.systemDefaultTypeface)
    text = "后停止"
  }

  val stopWhenCurrentFinishedTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
    setTextColor(Color.WHITE)
    setTextSize(sp(20))
    setTypeface(Typeface.DEFAULT_BOLD)
    text = "播完本集后停止"
  }

  val stopTimedOffTv: QMUIButton = QMUIButton(context).apply {
    id = View.generateViewId()
    // In QMUI a radius of -1 means half the view height, so with the 32dp height set below the
    // ends round to 16dp.
    setRadius(-1)
    setBackgroundColor(ContextCompat.getColor(context, R.color.primary_color_0081FF_and_FF2C55))
    setTextColor(Color.WHITE)
    // The plain float is taken in sp, matching the `sp()` sizes used by the other views.
    setTextSize(13F)
    typeface = Typeface.DEFAULT_BOLD
    val horizontalPadding = dip(16)
    setPadding(horizontalPadding, 0, horizontalPadding, 0)
    setChangeAlphaWhenPress(true)
    text = "停止定时"
  }

  init {
    background = GradientDrawable().also {
      it.toButtonBackground()
    }

    addView(timedOffTv, ConstraintLayout.LayoutParams(wrapContent, wrapContent).also {
      it.alignParentLeftBottom()
      it.leftMargin = dip(24)
      it.bottomMargin = dip(8)
    })

    addView(stopTipTv, ConstraintLayout.LayoutParams(wrapContent, wrapContent).also {
      // The suffix label sits right after the countdown with bottoms aligned, and its 5dp bottom
      // margin lifts it slightly above the large text's bottom.
      it.leftToRight = timedOffTv.id
      it.bottomToBottom = timedOffTv.id
      it.leftMargin = dip(5)
      it.bottomMargin = dip(5)
    })

    // This label shares the bottom-left anchor with `timedOffTv` (20/15dp against 24/8dp margins),
    // so the two overlap in the same area.
    addView(stopWhenCurrentFinishedTv, ConstraintLayout.LayoutParams(wrapContent, wrapContent).also {
      it.alignParentLeftBottom()
      it.leftMargin = dip(20)
      it.bottomMargin = dip(15)
    })

    addView(stopTimedOffTv, ConstraintLayout.LayoutParams(wrapContent, dip(32)).also {
      it.alignParentRightBottom()
      it.rightMargin = dip(20)
      it.bottomMargin = dip(16)
    })
  }
}
