/*
 * Lays out one comment row: a 24dp avatar at the top left, a bubble of comment text whose width
 * follows the text up to a guideline at 84% of the row width, and a praise view 8dp right of the
 * bubble, centered vertically. The child views are public, so callers fill them directly.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.ui.cover.AvatarView
import com.tencent.wehear.util.view.applyPressEffect
import com.qmuiteam.qmui.kotlin.alignParentLeftTop
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent

class CommentItemView(context: Context) : QMUIConstraintLayout(context) {

    val avatarView = AvatarView(context, null)
    val guideline = Guideline(context)
    val bubbleView = BubbleView(context)
    val contentView = QMUIQQFaceView(context)
    val praiseView = PraiseView(context)

    init {
        avatarView.id = View.generateViewId()
        guideline.id = View.generateViewId()
        bubbleView.id = View.generateViewId()
        praiseView.id = View.generateViewId()

        praiseView.also {
            it.orientation = LinearLayout.HORIZONTAL
            it.applyPressEffect()
        }

        contentView.id = View.generateViewId()
        contentView.setTextSize(contentView.sp(15))
        contentView.setLineSpace(contentView.dip(3))
        contentView.setPadding(0, contentView.dip(8), 0, contentView.dip(10))
        contentView.setTypeface(FontRepo.systemDefaultTypeface)
        contentView.skin {
            textColor(R.attr.descriptionTextColor)
        }

        // The 12dp margin adds to the bubble's 17dp left padding, so the text starts 29dp inside
        // the bubble.
        bubbleView.addView(contentView, LinearLayout.LayoutParams(wrapContent, wrapContent).also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.leftMargin = dip(12)
        })

        // The avatar spans 16dp to 40dp from the left while the bubble starts at 29dp, so the two
        // overlap by 11dp, and the bubble, added later, is drawn on top.
        addView(avatarView, ConstraintLayout.LayoutParams(dip(24), dip(24)).also {
            it.alignParentLeftTop()
            it.topMargin = dip(6)
            it.leftMargin = dip(16)
        })
        addView(guideline, ConstraintLayout.LayoutParams(wrapContent, wrapContent).also {
            it.guidePercent = 0.84f
            it.orientation = ConstraintLayout.LayoutParams.VERTICAL
        })

        // Width 0 with MATCH_CONSTRAINT_WRAP lets the bubble wrap its text but never pass the
        // guideline, and horizontalBias 0 keeps a narrow bubble at the left. On a 1000px row, the
        // bubble's right edge reaches at most 840px.
        addView(bubbleView, ConstraintLayout.LayoutParams(0, wrapContent).also {
            it.alignParentLeftTop()
            it.leftMargin = dip(29)
            it.rightToLeft = guideline.id
            it.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP
            it.horizontalBias = 0f
        })

        addView(praiseView, ConstraintLayout.LayoutParams(wrapContent, wrapContent).also {
            it.leftToRight = bubbleView.id
            it.leftMargin = dip(8)
            it.alignParentVer()
        })
    }
}
