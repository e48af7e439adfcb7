package com.tencent.wehear.business.recorder

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.business.recorder.view.AnchorSimpleHistogramView
import com.tencent.wehear.combo.component.SimpleLayoutComponent
import com.tencent.wehear.kotlin.applyButtonGradient
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.ext.button
import com.tencent.wehear.ui.ext.transparent
import g.f.a.m.b
import g.f.a.m.c
import g.f.a.m.d_2
import g.f.a.p.i_2
import g.f.a.s.l_2

/**
 * Recording entrance screen: elapsed-time text and histogram at the top, two entry buttons stacked
 * at the bottom of contentLayout.
 */
class RecorderEntranceComponent(context: Context): SimpleLayoutComponent(context) {
    val singeRecordEntrance = QMUIButton(context).apply {
        radius = b.g(this, 12)
        id = generateViewId()
        val len = b.g(this, 8)
        text = l_2.b(true, len, "开始录制", ContextCompat.getDrawable(context, 2131231690))
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        button()
        gravity = Gravity.CENTER
        background = GradientDrawable().apply { applyButtonGradient() }
        setTextColor(Color.WHITE)
    }
    val mutiRecordEntrance = QMUIButton(context).apply {
        radius = b.g(this, 12)
        id = generateViewId()
        val len = b.g(this, 8)
        text = l_2.e(true, len, "多人录制", ContextCompat.getDrawable(context, 2131231689), 2130969988, this)
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        button()
        gravity = Gravity.CENTER
        background = GradientDrawable().apply { applyButtonGradient() }
        setTextColor(Color.WHITE)
        d_2.h(this, false, MultiRecordStyler)
    }

    /**
     * A singleton object, so every multi-record button shares one styler instead of allocating a
     * new lambda per view.
     */
    private object MultiRecordStyler: (i_2) -> Unit {
        override fun invoke(p1: i_2) {
            p1.c(2130969989)
            p1.u(2130969988)
        }
    }

    val recordTimeTv = QMUIQQFaceView(context).apply {
        id = generateViewId()
        textSize = b.l(this, 34)
        // digitTypeface() may return null; the bold default keeps the time readable in that case.
        typeface = FontRepo.digitTypeface() ?: Typeface.DEFAULT_BOLD
        setIncludeFontPadding(false)
        // Shown until a recording reports its elapsed time.
        text = "00:00"
        d_2.h(this, false, TimeTextStyler)
    }
    private object TimeTextStyler: (i_2) -> Unit {
        override fun invoke(p1: i_2) {
            p1.u(2130969958)
        }
    }

    val histogramView = AnchorSimpleHistogramView(context).apply {
        id = generateViewId()
    }

    init {
        emptyView.hide()

        contentLayout.addView(
            recordTimeTv,
            ConstraintLayout.LayoutParams(c.o(), c.o()).apply {
                c.b(this)
                topToTop = c.m()
                topMargin = b.g(this@RecorderEntranceComponent, 24)
            }
        )
        contentLayout.addView(
            histogramView,
            ConstraintLayout.LayoutParams(0, b.g(this@RecorderEntranceComponent, 100)).apply {
                c.b(this)
                topToBottom = recordTimeTv.id
                topMargin = b.g(this@RecorderEntranceComponent, 40)
            }
        )
        contentLayout.addView(
            mutiRecordEntrance,
            ConstraintLayout.LayoutParams(b.g(this@RecorderEntranceComponent, 240), b.g(this@RecorderEntranceComponent, 52)).apply {
                c.b(this)
                bottomToBottom = c.m()
                bottomMargin = b.g(this@RecorderEntranceComponent, 64)
            }
        )
        // Anchored to the top of mutiRecordEntrance by id, so the single-record button always sits
        // just above it; moving or resizing the lower button moves this one too.
        contentLayout.addView(
            singeRecordEntrance,
            ConstraintLayout.LayoutParams(b.g(this@RecorderEntranceComponent, 240), b.g(this@RecorderEntranceComponent, 52)).apply {
                c.b(this)
                bottomToTop = mutiRecordEntrance.id
                bottomMargin = b.g(this@RecorderEntranceComponent, 16)
            }
        )
        topBar.transparent(0f, false)

        d_2.h(contentLayout, false, ContentStyler)
    }
    private object ContentStyler: (i_2) -> Unit {
        override fun invoke(p1: i_2) {
            p1.c(2130969999)
        }
    }
}
