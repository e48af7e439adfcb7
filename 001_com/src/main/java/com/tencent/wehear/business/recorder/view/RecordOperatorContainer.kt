/*
 * Stacks a RecordOperatorBtn above a small bold label in a vertical, horizontally centred column.
 * Setting state forwards the value to the button and picks the label text for states 0 to 3. Any
 * other value still reaches the button but leaves the label unchanged.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import app.topbar.setPressAlphaOptional
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp

class RecordOperatorContainer(context: Context) : LinearLayout(context) {
    val operatorBtn: RecordOperatorBtn
    val stateTv: QMUIQQFaceView

    var state = RecordOperatorBtn.STATE_NONE
        set(value) {
            // A repeated value returns early, before the button is touched.
            if (field != value) {
                field = value
                operatorBtn.state = value
                when (value) {
                    1 -> {
                        stateTv.setText("准备开始")
                    }
                    2 -> {
                        stateTv.setText("暂停")
                    }
                    3 -> {
                        stateTv.setText("继续录制")
                    }
                    RecordOperatorBtn.STATE_NONE -> {
                        stateTv.setText("开始录制")
                    }
                }
            }
        }

    init {
        operatorBtn = RecordOperatorBtn(context)
        operatorBtn.id = View.generateViewId()
        operatorBtn.setPressAlphaOptional()

        stateTv = QMUIQQFaceView(context)
        stateTv.id = View.generateViewId()
        stateTv.setTextSize(stateTv.sp(10))
        stateTv.setTypeface(Typeface.DEFAULT_BOLD)
        // Set here to match STATE_NONE, since the setter does not run for the initial state value.
        stateTv.setText("开始录制")
        stateTv.skin {
            textColor(R.attr.wh_skin_support_color_09)
        }

        val operatorSize = dip(52)

        orientation = VERTICAL
        // Lets the children draw beyond their own bounds.
        clipChildren = false
        gravity = Gravity.CENTER_HORIZONTAL

        // The button is a fixed 52dp square; the label wraps its text 6dp below it.
        addView(operatorBtn, LayoutParams(operatorSize, operatorSize))
        addView(stateTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dip(6)
        })
    }
}
