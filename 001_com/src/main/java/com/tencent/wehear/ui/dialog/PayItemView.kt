/*
 * A single row with titleTv pinned to the left edge and infoTv pinned to the right edge, both 12dp
 * text in the same skin color; callers set the text through the public views.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin

class PayItemView(context: Context): QMUIConstraintLayout(context) {
    val titleTv = QMUISpanTouchFixTextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

        skin {
            textColor(R.attr.wh_skin_support_color_03)
        }
    }

    val infoTv = QMUISpanTouchFixTextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

        skin {
            textColor(R.attr.wh_skin_support_color_03)
        }
    }

    init {
        // Only horizontal constraints are given, so both views sit at the top of the row. A long
        // title can overlap the info text because neither view is bounded by the other.
        addView(titleTv, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        })
        addView(infoTv, ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }
}
