/*
 * Builds a bottom comment bar: a vertical, shadowed container holding one horizontal row. In that
 * row a prompt text stretches across the free width, and comment, praise and share operator
 * buttons follow at their natural widths. The prompt is a plain text view, not an input field.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.topbar.TopBarSkin
import dimen.DimenUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

class CommentInputLayout(context: Context) : QMUILinearLayout(context) {
    val bottomContainer = LinearLayout(context).apply {
        val verticalPadding = DimenUtils.dp(this, 10)
        // verticalPadding is used only at the top (10dp); the bottom padding is 5dp.
        setPadding(0, verticalPadding, 0, DimenUtils.dp(this, 5))
        orientation = LinearLayout.HORIZONTAL
    }

    val inputHolder = QMUIAlphaTextView(context).apply {
        setPadding(
            DimenUtils.dp(this, 16),
            DimenUtils.dp(this, 6),
            0,
            DimenUtils.dp(this, 8)
        )
        textSize = 14f
        text = "发表评论..."
        gravity = Gravity.CENTER_VERTICAL
        setRadius(-1)
        skin { InputHolderSkinApplier(this) }
    }

    val commentOperator = OperatorLayout(context).apply {
        id = View.generateViewId()
        iv.setImageResource(R.drawable.icon_social_comment)
        // INVISIBLE keeps the number's space in the layout, unlike the GONE used for
        // momentOperator.
        numberTv.visibility = View.INVISIBLE
    }

    val praiseOperator = PraiseOperatorLayout(context).apply {
        id = View.generateViewId()
        numberTv.visibility = View.INVISIBLE
        iv.setImageResource(R.drawable.icon_social_like)
    }

    val momentOperator = OperatorLayout(context).apply {
        id = View.generateViewId()
        iv.setImageResource(R.drawable.icon_social_share)
        numberTv.visibility = View.GONE
        val padding = DimenUtils.dp(this, 24)
        // 6dp before and 24dp after the share icon; because this is the last item, its right
        // padding sets the row's end inset.
        setPadding(DimenUtils.dp(this, 6), 0, padding, 0)
    }

    init {
        TopBarSkin.applyStyle(this)

        orientation = LinearLayout.VERTICAL
        setShadowAlpha(0.8f)

        // An empty click listener makes the bar clickable, so taps on it are consumed instead of
        // reaching views beneath.
        onClick {}

        // Width 0 with weight 1 gives the prompt all the width left by the three WRAP_CONTENT
        // operators and the 20 + 30 + 14 + 14 = 78dp of left margins.
        bottomContainer.addView(inputHolder, LayoutParams(
            0, LayoutParams.MATCH_PARENT
        ).apply {
            weight = 1f
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtils.dp(this@CommentInputLayout, 20)
        })

        bottomContainer.addView(commentOperator, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = DimenUtils.dp(this@CommentInputLayout, 30)
            gravity = Gravity.CENTER_VERTICAL
        })

        bottomContainer.addView(praiseOperator, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = DimenUtils.dp(this@CommentInputLayout, 14)
        })

        bottomContainer.addView(momentOperator, LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = DimenUtils.dp(this@CommentInputLayout, 14)
            gravity = Gravity.CENTER_VERTICAL
        })

        addView(bottomContainer, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ))
    }
}
