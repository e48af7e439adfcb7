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
import g.g.a.m.d
import g.g.a.m.f
import g.g.a.m.g
import g.g.a.m.h
import g.g.a.m.k
import g.g.a.m.n

/**
 * One comment row: avatar, text bubble and praise view.
 */
class CommentItemView(context: Context) : QMUIConstraintLayout(context) {

    val avatarView = AvatarView(context)
    val guideline = Guideline(context)
    val bubbleView = BubbleView(context)
    val contentView = QMUIQQFaceView(context)
    val praiseView = PraiseView(context)

    init {
        // Ids must exist before the layout params below refer to sibling ids.
        avatarView.id = View.generateViewId()
        guideline.id = View.generateViewId()
        bubbleView.id = View.generateViewId()
        praiseView.id = View.generateViewId()

        // Praise icon and count sit side by side and give press feedback.
        praiseView.also {
            it.orientation = LinearLayout.HORIZONTAL
            it.applyPressEffect()
        }

        contentView.id = View.generateViewId()
        contentView.setTextSize(contentView.k(15))
        contentView.setLineSpace(contentView.f(3))
        contentView.setPadding(0, contentView.f(8), 0, contentView.f(10))
        contentView.setTypeface(FontRepo.typeface())
        contentView.h {
            u(R.attr.descriptionTextColor)
        }

        // The text lives inside the bubble, which draws the tinted background behind it.
        bubbleView.addView(contentView, LinearLayout.LayoutParams(n(), n()).also {
            it.gravity = Gravity.CENTER_VERTICAL
            it.leftMargin = f(12)
        })

        addView(avatarView, ConstraintLayout.b(f(24), f(24)).also {
            it.d()
            it.topMargin = f(6)
            it.leftMargin = f(16)
        })
        addView(guideline, ConstraintLayout.b(n(), n()).also {
            it.c = 0.84f
            it.R = 1
        })

        // Zero width lets the constraints decide how wide the bubble is.
        addView(bubbleView, ConstraintLayout.b(0, n()).also {
            it.d()
            it.leftMargin = f(29)
            it.g = guideline.id
            it.H = 1
            it.z = 0f
        })

        addView(praiseView, ConstraintLayout.b(n(), n()).also {
            // The praise view follows the bubble, so the bubble id must already be set.
            it.e = bubbleView.id
            it.leftMargin = f(8)
            it.g()
        })
    }
}
