/*
 * Builds a vertical card with a centered bold text line above a member pay button. The card has
 * rounded corners, a shadow, and a background and text color taken from the skin. Both children
 * span the full width, inset by spaceHor on each side. Callers fill freeLookTimeTv and
 * memberPayBtn through the public fields.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent

class TrackSttMemberLayout(context: Context) : QMUILinearLayout(context) {
    val freeLookTimeTv = QMUISpanTouchFixTextView(context).apply {
        textSize = 12f
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        skin(false, TextAttrs)
    }

    /**
     * This is set before the init block reads it, because Kotlin runs property initializers and
     * init blocks in the order they appear.
     */
    val spaceHor = dimen(2131165290)
    val memberPayBtn = TrackSttMemberButton(context)

    init {
        orientation = VERTICAL
        setPadding(
            0,
            dip(16),
            0,
            dip(42)
        )
        // The corner radius is 20 dp, the shadow elevation 21 dp and the shadow alpha 1.
        setRadiusAndShadow(dip(20), dip(21), 1f)
        skin(false, LayoutAttrs)
        addView(
            freeLookTimeTv,
            LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                rightMargin = spaceHor
                leftMargin = spaceHor
            }
        )
        addView(
            memberPayBtn,
            LinearLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = this@TrackSttMemberLayout.dip(16)
                rightMargin = spaceHor
                leftMargin = spaceHor
            }
        )
    }
}
