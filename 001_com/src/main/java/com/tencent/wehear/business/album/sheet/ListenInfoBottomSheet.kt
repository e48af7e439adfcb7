/*
 * Bottom sheet that shows two listener counts side by side: today's listeners and the historical
 * total, each a bold label above a large number, split by a thin vertical divider. The view tree
 * is built once in the initializer and handed to BaseBottomSheet through addContentView. render
 * only replaces the two number texts, so it can be called again when counts change. Text and
 * divider colors come from skin attributes rather than fixed colors.
 */
package com.tencent.wehear.business.album.sheet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import app.audio.connect.appendDinBoldSpan
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.skin

/**
 * Lint's ViewConstructor check is silenced because the class lacks the (Context, AttributeSet)
 * constructor used by XML inflation, so it must be created in code.
 */
@SuppressLint("ViewConstructor")
class ListenInfoBottomSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel, schemeParts: SchemeParts) :
    BaseBottomSheet(context, schemeFrameViewModel, schemeParts) {

    /**
     * Column for today's label and number, padded 12dp on top and 13dp below; the total column
     * uses the same padding so both line up.
     */
    private val todayContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val dp = DimenUtils.dp(this, 12)
        val dpI = DimenUtils.dp(this, 13)
        setPadding(0, dp, 0, dpI)
    }

    private val todayTip = AppCompatTextView(context).apply {
        text = "今日在听人数"
        setTextSize(12F)
        setTypeface(Typeface.DEFAULT_BOLD)
        skin { textColor(R.attr.wh_skin_support_color_09) }
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * Stays empty until render sets it.
     */
    private val todayNumber = AppCompatTextView(context).apply {
        setTextSize(25F)
        gravity = Gravity.CENTER_HORIZONTAL
        skin { textColor(R.attr.wh_skin_support_color_03) }
    }

    private val totalContainer = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        val dp = DimenUtils.dp(this, 12)
        val dpI = DimenUtils.dp(this, 13)
        setPadding(0, dp, 0, dpI)
    }

    private val totalTip = AppCompatTextView(context).apply {
        text = "历史收听人数"
        setTextSize(12F)
        setTypeface(Typeface.DEFAULT_BOLD)
        skin { textColor(R.attr.wh_skin_support_color_09) }
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private val totalNumber = AppCompatTextView(context).apply {
        setTextSize(25F)
        gravity = Gravity.CENTER_HORIZONTAL
        skin { textColor(R.attr.wh_skin_support_color_03) }
    }

    /**
     * Row that holds, left to right, today's column, the divider and the total column, in the
     * order they are added below.
     */
    private val contentContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }

    init {
        val todayLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        todayContainer.addView(todayTip, todayLayoutParams)
        val todayNumLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // 4dp gap between label and number.
            topMargin = DimenUtils.dp(context, 4)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        todayContainer.addView(todayNumber, todayNumLayoutParams)

        val totalLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        totalContainer.addView(totalTip, totalLayoutParams)
        val totalNumLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DimenUtils.dp(context, 4)
            gravity = Gravity.CENTER_HORIZONTAL
        }
        totalContainer.addView(totalNumber, totalNumLayoutParams)

        // Zero width plus weight 1 on both columns splits the space left after the divider evenly:
        // on a 360px row at density 3 the divider takes 1 + 39 + 39 = 79px, leaving 281px, about
        // 140px per column.
        val todayContentParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1F
        }
        contentContainer.addView(todayContainer, todayContentParams)

        val divider = View(context).apply {
            skin { background(R.attr.wh_skin_support_color_separator) }
        }

        // 1px wide and full row height, but 18dp top and bottom margins keep the line off the row
        // edges, and 13dp side margins space it from the columns.
        contentContainer.addView(divider, LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            val dp13 = DimenUtils.dp(context, 13)
            leftMargin = dp13
            rightMargin = dp13
            topMargin = DimenUtils.dp(context, 18)
            bottomMargin = DimenUtils.dp(context, 18)
        })

        val totalContentParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            weight = 1F
        }
        contentContainer.addView(totalContainer, totalContentParams)

        // The row spans the sheet width with a 16dp gap above it.
        val params = QMUIPriorityLinearLayout.LayoutParams(
            QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT,
            QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            val dp = DimenUtils.dp(context, 16)
            topMargin = dp
        }
        addContentView(contentContainer, params)
    }

    /**
     * The parameters shadow the fields, hence this. Each count is shown through toString with no
     * grouping, so 1234567 appears as 1234567. The digits go through appendDinBoldSpan into a
     * fresh SpannableStringBuilder that replaces the previous text.
     */
    fun render(todayNumber: Long, totalNumber: Long){
        this.todayNumber.setText(SpannableStringBuilder().apply {
            appendDinBoldSpan(this, todayNumber.toString())
        })
        this.totalNumber.setText(SpannableStringBuilder().apply {
            appendDinBoldSpan(this, totalNumber.toString())
        })
    }
}
