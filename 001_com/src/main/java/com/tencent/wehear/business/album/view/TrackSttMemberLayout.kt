package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import g.g.a.m.b
import g.g.a.m.c
import g.g.a.m.d_2

/**
 * Card stacking the free-look-time text above the member pay button.
 */
class TrackSttMemberLayout(context: Context) : QMUILinearLayout(context) {
    val freeLookTimeTv = QMUISpanTouchFixTextView(context).apply {
        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        d_2.h(this, false, TextAttrs)
    }

    /**
     * Used as both side margins on both children so their edges line up.
     */
    val spaceHor = b.b(this, 2131165290)
    val memberPayBtn = TrackSttMemberButton(context)

    init {
        orientation = VERTICAL
        // The bottom padding of 42 is larger than the top padding of 16, leaving extra space under
        // the button.
        setPadding(
            0,
            b.e(this, 16),
            0,
            b.e(this, 42)
        )
        // A shadow alpha of 1f draws the shadow at full strength.
        setRadiusAndShadow(b.e(this, 20), b.e(this, 21), 1f)
        d_2.h(this, false, LayoutAttrs)
        addView(
            freeLookTimeTv,
            LinearLayout.LayoutParams(c.m(), c.n()).apply {
                rightMargin = spaceHor
                leftMargin = spaceHor
            }
        )
        addView(
            memberPayBtn,
            LinearLayout.LayoutParams(c.m(), c.n()).apply {
                topMargin = b.e(this@TrackSttMemberLayout, 16)
                rightMargin = spaceHor
                leftMargin = spaceHor
            }
        )
    }
}
