package com.tencent.wehear.business.album

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView

/**
 * Idle state shown by the timed-off header when no timer is running: a single bold title.
 */
class TimeOffIdleView(context: Context) : QMUIConstraintLayout(context) {
    private val titleView = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(g.f.a.m.b.l(this, 18))
        setTypeface(Typeface.DEFAULT_BOLD)
        text = "定时关闭"
        g.f.a.m.d_2.h(this, false, { builder: g.f.a.p.i_2 -> builder.u(2130969954) }, 1, null)
    }

    init {
        addView(titleView, ConstraintLayout.LayoutParams(g.f.a.m.c.o(), g.f.a.m.c.o()).also {
            g.f.a.m.c.c(it)
            // The title is wrap-sized, with a left margin of 20 and a bottom margin of 15.
            it.leftMargin = g.f.a.m.b.g(this, 20)
            it.bottomMargin = g.f.a.m.b.g(this, 15)
        })
        d0(0, 0, 1, g.f.a.p.f_2.a(this, 2130970015))
        g.f.a.m.d_2.h(this, false, { builder: g.f.a.p.i_2 -> builder.f(2130970015) }, 1, null)
    }
}
