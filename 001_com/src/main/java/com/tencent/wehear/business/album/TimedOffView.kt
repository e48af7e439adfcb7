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
import com.tencent.wehear.kotlin.ViewStyleHelper
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.util.res.colorOf

/**
 * Timer panel with four views positioned through ConstraintLayout params. Only timedOffTv and
 * stopTimedOffTv get generated ids, because only they are referenced by other constraints.
 */
class TimedOffView(context: Context) : QMUIConstraintLayout(context) {
  val timedOffTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
    // stopTipTv's leftToRight and bottomToBottom point at this id. Without a real id those
    // constraints would not resolve.
    id = View.generateViewId()
    setTypeface(FontRepo.typefaceOf("DIN-MEDIUM.otf"))
    setIncludeFontPadding(false)
    setTextColor(Color.WHITE)
    setTextSize(g.f.a.m.b.l(this, 34))
  }

  val stopTipTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
    setTextColor(Color.WHITE)
    setTextSize(g.f.a.m.b.l(this, 11))
    setTypeface(FontRepo.defaultTypeface())
    text = "后停止"
  }

  val stopWhenCurrentFinishedTv: QMUIQQFaceView = QMUIQQFaceView(context).apply {
    setTextColor(Color.WHITE)
    setTextSize(g.f.a.m.b.l(this, 20))
    setTypeface(Typeface.DEFAULT_BOLD)
    text = "播完本集后停止"
  }

  val stopTimedOffTv: QMUIButton = QMUIButton(context).apply {
    id = View.generateViewId()
    // QMUI treats -1 as half the view height, so the fixed 32 height below gives fully rounded
    // ends.
    setRadius(-1)
    setBackgroundColor(context.colorOf(R.color.primary_color_0081FF_and_FF2C55))
    setTextColor(Color.WHITE)
    setTextSize(13F)
    typeface = Typeface.DEFAULT_BOLD
    val horizontalPadding = g.f.a.m.b.g(this, 16)
    // Vertical padding is zero because the height is fixed in the layout params.
    setPadding(horizontalPadding, 0, horizontalPadding, 0)
    setChangeAlphaWhenPress(true)
    text = "停止定时"
  }

  init {
    background = GradientDrawable().also {
      ViewStyleHelper.applyTo(it)
    }

    addView(timedOffTv, ConstraintLayout.LayoutParams(g.f.a.m.c.o(), g.f.a.m.c.o()).also {
      g.f.a.m.c.c(it)
      it.leftMargin = g.f.a.m.b.g(this, 24)
      it.bottomMargin = g.f.a.m.b.g(this, 8)
    })

    addView(stopTipTv, ConstraintLayout.LayoutParams(g.f.a.m.c.o(), g.f.a.m.c.o()).also {
      // Sits just right of the countdown and shares its bottom edge, so it follows the countdown's
      // width.
      it.leftToRight = timedOffTv.id
      it.bottomToBottom = timedOffTv.id
      it.leftMargin = g.f.a.m.b.g(this, 5)
      it.bottomMargin = g.f.a.m.b.g(this, 5)
    })

    // Uses the same placement helper as timedOffTv, with only the margins differing.
    addView(stopWhenCurrentFinishedTv, ConstraintLayout.LayoutParams(g.f.a.m.c.o(), g.f.a.m.c.o()).also {
      g.f.a.m.c.c(it)
      it.leftMargin = g.f.a.m.b.g(this, 20)
      it.bottomMargin = g.f.a.m.b.g(this, 15)
    })

    addView(stopTimedOffTv, ConstraintLayout.LayoutParams(g.f.a.m.c.o(), g.f.a.m.b.g(this, 32)).also {
      g.f.a.m.c.e(it)
      it.rightMargin = g.f.a.m.b.g(this, 20)
      it.bottomMargin = g.f.a.m.b.g(this, 16)
    })
  }
}
