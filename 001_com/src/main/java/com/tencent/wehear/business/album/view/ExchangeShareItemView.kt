/*
 * Builds a card row with a bold minutes line above a single-line description on the left and a
 * button on the right, all placed by ConstraintLayout constraints on ids generated in init. The
 * button forwards its click to the card through performClick, so one listener on the card handles
 * taps on both. The three child views are public properties; callers set their texts and can
 * replace the button's fixed default label.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.helper.ui.NullGuard
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.wrapContent

class ExchangeShareItemView(context: Context): QMUIConstraintLayout(context) {
    val minutes: QMUISpanTouchFixTextView
    val descTv: QMUIQQFaceView
    val shareAndGetBtn: QMUIButton

    init {
        minutes = QMUISpanTouchFixTextView(context).apply {
            id = View.generateViewId()
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            skin {
                textColor(2130969954)
            }
        }
        descTv = QMUIQQFaceView(context).apply {
            id = View.generateViewId()
            // Here the size is passed as sp(11), a pixel value, while the TextView textSize setter
            // used for minutes takes 11 as sp.
            setTextSize(sp(11))
            setSingleLine(true)
            setEllipsize(TextUtils.TruncateAt.END)
            skin {
                textColor(2130969975)
            }
        }
        shareAndGetBtn = QMUIButton(context).apply {
            id = View.generateViewId()
            radius = -1
            textSize = 12f
            typeface = Typeface.DEFAULT_BOLD
            NullGuard.setup(this)
            val hv = dip(12)
            setChangeAlphaWhenPress(true)
            setPadding(hv, 0, hv, 0)
            text = "分享领取"
            skin {
                textColor(2130969984)
                background(2130969982)
            }
            // the button forwards its click to the whole item
            onClick {
                this@ExchangeShareItemView.performClick()
            }
        }
        val v = dip(10)
        // Only vertical padding is set; horizontal spacing comes from the 16dp margins on the
        // children.
        setPadding(0, v, 0, v)
        radius = dimen(2131165378)
        skin {
            background(2130969955)
        }

        // The button is added first, but the order does not matter because every id used in the
        // constraints was assigned above.
        addView(shareAndGetBtn, ConstraintLayout.LayoutParams(wrapContent, dimen(2131165273)).also {
            it.alignParentVer()
            it.rightToRight = constraintParentId
            it.rightMargin = dip(16)
        })
        addView(minutes, ConstraintLayout.LayoutParams(0, wrapContent).also {
            it.leftToLeft = constraintParentId
            it.rightToLeft = shareAndGetBtn.id
            it.rightMargin = dip(16)
            it.topToTop = constraintParentId
            it.bottomToTop = descTv.id
            it.leftMargin = dip(16)
            // Chain style 2 packs minutes and descTv together and centres the pair vertically
            // between the padded edges.
            it.verticalChainStyle = 2
        })
        addView(descTv, ConstraintLayout.LayoutParams(0, wrapContent).also {
            it.alignViewHor(minutes.id)
            it.rightMargin = dip(16)
            it.bottomToBottom = constraintParentId
            it.topToBottom = minutes.id
            // In the packed chain, the 7dp top margin sets the gap below minutes, and the 7dp
            // bottom margin keeps the same distance above the bottom padding.
            it.topMargin = dip(7)
            it.bottomMargin = dip(7)
        })
    }
}
