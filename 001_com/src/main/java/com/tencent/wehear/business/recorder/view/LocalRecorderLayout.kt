/*
 * Shows a local recording screen: a large timer near the top, a 100dp histogram below it, and a
 * 112dp operator area pinned to the bottom. Setting recordState keeps all three in step. The
 * operator area receives the new status, the timer resets when the state is 0, and the histogram
 * is highlighted only in state 2.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.combo.component.SimpleLayoutComponent
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import layout.LayoutParamsFactory
import com.qmuiteam.qmui.kotlin.skin
import app.topbar.applyDefaultAlpha

class LocalRecorderLayout(context: Context): SimpleLayoutComponent(context) {

    val spaceHor = dip(24)

    val recordTimeTv = QMUIQQFaceView(context).apply {
        id = View.generateViewId()
        setTextSize(sp(34))
        // Falls back to the default bold typeface when the DIN font is not available.
        val dinFont = FontRepo.getDinBoldTypeface()
        setTypeface(dinFont ?: Typeface.DEFAULT_BOLD)
        setIncludeFontPadding(false)
        text = "00:00"
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val operatorArea = RecordOperatorArea(context).apply {
        id = View.generateViewId()
    }

    /**
     * The setter does nothing if the value is unchanged. It runs only on assignment after
     * construction, so using histogramView, which is declared below, is fine. The starting value
     * of 0 does not run the setter.
     */
    var recordState = 0
        set(value) {
            if (field != value) {
                field = value
                operatorArea.recordStatus = value
                if (value == 0) {
                    recordTimeTv.setText("00:00")
                }
                recordTimeTv.skin {
                    textColor(R.attr.wh_skin_support_color_00)
                }
                // Only state 2 turns the highlight on; any other value turns it off.
                histogramView.highlight = value == 2
            }
        }

    val histogramView = AnchorSimpleHistogramView(context).apply {
        id = View.generateViewId()
    }

    init {
        // Makes the top bar fully transparent so the content background shows through.
        topBar.applyDefaultAlpha(0f)
        contentLayout.skin {
            background(R.attr.wh_skin_support_color_bg_03)
        }
        emptyView.skin {
            background(R.attr.wh_skin_support_color_bg_03)
        }
        // Switches from the empty view to the content layout before the child views are added to
        // it.
        showContent()
        contentLayout.addView(operatorArea, ConstraintLayout.LayoutParams(0, dip(112)).apply {
            q_2.d(this)
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        contentLayout.addView(recordTimeTv, LayoutParamsFactory.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(24)
        })
        // The histogram is 98dp from the top and 100dp tall, so it covers 98dp to 198dp, below the
        // timer that starts at 24dp.
        contentLayout.addView(histogramView, ConstraintLayout.LayoutParams(0, dip(100)).apply {
            q_2.d(this)
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(98)
        })
    }

}
