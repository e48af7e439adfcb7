package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.wehear.ui.cover.CoverSize

class AlbumShareDialogItemView2(context: Context) : QMUIConstraintLayout(context) {

    /**
     * Constraints on the other views refer to this id, so it must be a generated one and not
     * View.NO_ID.
     */
    val coverView: BasicCoverView = BasicCoverView(context, CoverSize.Size200)
            .apply { id = View.generateViewId() }

    val titleView: AppCompatTextView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        includeFontPadding = false
        // Falls back to the platform bold face when the font repository returns null.
        typeface = FontRepo.Companion.boldTypeface() ?: Typeface.DEFAULT_BOLD
        textSize = 22F
        setLineSpacing(g.f.a.m.b.g(this, 3).toFloat(), 1F)
        gravity = Gravity.CENTER_HORIZONTAL
        g.f.a.m.d_2.h(this, false, TitleStyle)
    }

    val infoView: AppCompatTextView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize = 13F
        gravity = Gravity.CENTER_HORIZONTAL
        g.f.a.m.d_2.h(this, false, InfoStyle)
    }

    val maskView: View = View(context).apply {
        isClickable = true
    }

    init {
        val space = g.f.a.m.b.g(this, 40)
        addView(coverView, ConstraintLayout.LayoutParams(g.f.a.m.c.o(), g.f.a.m.c.o()).apply {
            g.f.a.m.c.b(this)
            topToTop = g.f.a.m.c.m()
            topMargin = g.f.a.m.b.g(this@AlbumShareDialogItemView2, 100)
        })
        // Width 0 is match-constraints in ConstraintLayout, so the shared `space` margins bound
        // the text width on both sides.
        addView(titleView, ConstraintLayout.LayoutParams(0, g.f.a.m.c.o()).apply {
            g.f.a.m.c.b(this)
            // Cover, title and info form a vertical chain; the mask's top and bottom anchors
            // depend on this order.
            topToBottom = coverView.id
            leftMargin = space
            rightMargin = space
            topMargin = g.f.a.m.b.g(this@AlbumShareDialogItemView2, 20)
        })
        addView(infoView, ConstraintLayout.LayoutParams(0, g.f.a.m.c.o()).apply {
            g.f.a.m.c.b(this)
            topToBottom = titleView.id
            leftMargin = space
            rightMargin = space
            topMargin = g.f.a.m.b.g(this@AlbumShareDialogItemView2, 8)
        })
        // Added last so it is drawn above the cover and texts. Being clickable, it takes taps over
        // the whole cover-to-info block, inset like the texts.
        addView(maskView, ConstraintLayout.LayoutParams(0, 0).apply {
            g.f.a.m.c.b(this)
            leftMargin = space
            rightMargin = space
            topToTop = coverView.id
            bottomToBottom = infoView.id
        })
    }

    private object TitleStyle : Function1<g.f.a.p.i_2, Unit> {
        override fun invoke(builder: g.f.a.p.i_2) {
            builder.u(2130969954)
        }
    }

    private object InfoStyle : Function1<g.f.a.p.i_2, Unit> {
        override fun invoke(builder: g.f.a.p.i_2) {
            builder.u(2130969965)
        }
    }

}
