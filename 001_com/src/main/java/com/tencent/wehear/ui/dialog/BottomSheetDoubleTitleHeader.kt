/*
 * Stacks a bold 18sp title over an 11sp subtitle for bottom sheet headers, with 1dp top and 10dp
 * bottom padding. Both views start with zero width, so their constraints decide how wide they are.
 * The subtitle hangs 1dp below the title through the title's generated id, so that id must exist
 * before the subtitle's params are built. Callers set the text through the public titleTv and
 * subTitleTv.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.View

import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo

import com.qmuiteam.qmui.kotlin.skin

class BottomSheetDoubleTitleHeader(context: Context) : QMUIConstraintLayout(context) {
    val titleTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        textSize = sp(18)
        setTypeface(Typeface.DEFAULT_BOLD)
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val subTitleTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        textSize = sp(11)
        // Unlike the title's bold typeface, the subtitle uses the system default typeface from
        // FontRepo.
        setTypeface(FontRepo.getSystemDefaultTypeface())
        skin {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    init {
        setPadding(0, dip(1), 0, dip(10))

        addView(
            titleTv,
            ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                q_2.d(this)
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = dip(4)
                // The title is inset on both sides by the same common_space_hor_large dimension.
                // The subtitle sets no side margins of its own.
                leftMargin = dimen(R.dimen.common_space_hor_large)
                rightMargin = dimen(R.dimen.common_space_hor_large)
            }
        )
        addView(
            subTitleTv,
            ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                q_2.g(this, titleTv.id)
                topToBottom = titleTv.id
                topMargin = dip(1)
            })
    }
}
