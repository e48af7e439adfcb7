/*
 * Builds a vertical, horizontally centred block with a bold time text, starting at 00:00, above a
 * MiniRecordStatusView.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.kotlin.skin

class RecordTopBarCenterView(context: Context) : LinearLayout(context) {

    val recordTimeTv: AppCompatTextView
    val stateView: MiniRecordStatusView

    init {
        recordTimeTv = AppCompatTextView(context).apply {
            textSize = 20f
            // Falls back to the platform bold face when FontRepo returns null.
            typeface = FontRepo.getDinBoldTypeface() ?: Typeface.DEFAULT_BOLD
            includeFontPadding = false
            gravity = Gravity.CENTER_HORIZONTAL
            text = "00:00"
            skin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }
        stateView = MiniRecordStatusView(context)

        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Default params in a vertical LinearLayout match the parent's width, so the text's centre
        // gravity applies across the full width.
        addView(recordTimeTv)
        addView(
            stateView, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }
}
