/*
 * Shows two centered 12sp lines of text, a bold main line above a lighter info line with 2dp
 * between them. The column has 9dp padding on top and 8dp at the bottom.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class ImportantInfoLayout(context: Context): LinearLayout(context) {

    val mainTv = AppCompatTextView(context).apply {
        typeface = Typeface.DEFAULT_BOLD
        // A plain float passed to textSize is read as sp, so the text scales with the user's font
        // size.
        textSize = 12f
        // Both views wrap their content, so centering inside each view only matters once the text
        // wraps onto several lines.
        gravity = Gravity.CENTER
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val infoTv = AppCompatTextView(context).apply {
        textSize = 12f
        gravity = Gravity.CENTER
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    /**
     * Horizontal centering here places each line in the middle of the column when this layout is
     * wider than its text.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, dip(9), 0, dip(8))
        addView(mainTv, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(infoTv, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dip(2)
        })
    }

}
