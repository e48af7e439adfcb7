package com.tencent.wehear.business.recorder

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import g.f.a.m.b
import g.f.a.m.c
import g.f.a.m.d_2
import g.f.a.p.i_2

/**
 * List row: icon on the left, arrow on the right, with the title stacked over the info text
 * between them.
 */
class RecorderEntranceItemView(context: Context) : QMUIConstraintLayout(context) {

    val iconSize = b.g(this, 36)
    val iconIv = AppCompatImageView(context).apply {
        id = generateViewId()
        // CENTER_INSIDE only shrinks, so larger drawables are scaled down to fit iconSize and
        // smaller ones keep their own size.
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }
    val titleTv = QMUISpanTouchFixTextView(context).apply {
        id = generateViewId()
        // Dip units ignore the user's font-scale setting, so the title keeps a fixed size; infoTv
        // does the same.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        typeface = Typeface.DEFAULT_BOLD
        d_2.h(this, false, TitleTextStyler)
    }
    private object TitleTextStyler: (i_2) -> Unit {
        override fun invoke(p1: i_2) {
            p1.u(2130969958)
        }
    }

    val infoTv = QMUISpanTouchFixTextView(context).apply {
        id = generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        d_2.h(this, false, InfoTextStyler)
    }
    private object InfoTextStyler: (i_2) -> Unit {
        override fun invoke(p1: i_2) {
            p1.u(2130969978)
        }
    }

    val arrowIv = AppCompatImageView(context).apply {
        setImageResource(2131231829)
        id = generateViewId()
        d_2.h(this, false, ArrowIconStyler)
    }
    private object ArrowIconStyler: (i_2) -> Unit {
        override fun invoke(p1: i_2) {
            p1.A(2130969979)
        }
    }

    init {
        radius = b.b(this, 2131165378)
        setPadding(0, b.g(this, 18), 0, b.g(this, 18))
        d_2.h(this, false, RootStyler)

        addView(iconIv, ConstraintLayout.LayoutParams(iconSize, iconSize).apply {
            c.g(this)
            leftToLeft = c.m()
            leftMargin = b.g(this@RecorderEntranceItemView, 16)
        })

        addView(arrowIv, ConstraintLayout.LayoutParams(c.o(), c.o()).apply {
            c.g(this)
            rightToRight = c.m()
            rightMargin = b.g(this@RecorderEntranceItemView, 16)
        })

        // Width 0 keeps the title between the icon and the arrow, so long text cannot overlap
        // either one.
        addView(titleTv, ConstraintLayout.LayoutParams(0, c.o()).apply {
            leftToRight = iconIv.id
            rightToLeft = arrowIv.id
            topToTop = c.m()
            // infoTv already has its id because properties initialise before init. This link and
            // infoTv's topToBottom form a vertical chain between the parent's top and bottom.
            bottomToTop = infoTv.id
            horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            leftMargin = b.g(this@RecorderEntranceItemView, 12)
            rightMargin = b.g(this@RecorderEntranceItemView, 12)
        })

        addView(infoTv, ConstraintLayout.LayoutParams(0, c.o()).apply {
            topMargin = b.g(this@RecorderEntranceItemView, 4)
            topToBottom = titleTv.id
            c.h(this, titleTv.id)
            bottomToBottom = c.m()
        })
    }
    private object RootStyler: (i_2) -> Unit {
        override fun invoke(p1: i_2) {
            p1.c(2130970000)
        }
    }
}
