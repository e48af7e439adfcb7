/*
 * Stacks a 52dp record-finish button above a bold 10sp caption in a centered vertical column. Both
 * views are public so callers can attach click handlers or change the caption.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.setPressAlphaOptional

class FinishRecordOperatorContainer(context: Context): LinearLayout(context){

    val operatorBtn = RecordFinishBtn(context).apply {
        // Gives the button its press feedback through the shared topbar helper.
        setPressAlphaOptional()
    }

    val txtTV = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(sp(10))
        setTypeface(Typeface.DEFAULT_BOLD)
        text = "录制完成"
        skin {
            textColor(R.attr.wh_skin_support_color_09)
        }
    }

    init {
        orientation = VERTICAL
        // Lets children draw outside this container's bounds, for example when the button draws
        // past its 52dp box.
        clipChildren = false
        gravity = Gravity.CENTER_HORIZONTAL
        addView(operatorBtn, LayoutParams(dip(52), dip(52)))
        val txtLP = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        txtLP.topMargin = dip(6)
        addView(txtTV, txtLP)
    }
}
