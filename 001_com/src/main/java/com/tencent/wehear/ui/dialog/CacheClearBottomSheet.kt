/*
 * A confirmation sheet that shows how much space clearing will free. A centered tip embeds the
 * given size string and sits above a row of two equal-width buttons. Each button stores its choice
 * in action, Cancel or Confirm, and then dismisses the sheet. The tip and the button row are added
 * in that order through addContentView, with layout params passed through applyLayoutParams.
 */
package com.tencent.wehear.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle3Button
import views.applySkin
import com.qmuiteam.qmui.kotlin.onClick
import compat.ColorResources
import app.pagepanel.SchemeStackViewModel
import app.audio.connect.appendDinRegularSpan
import dimen.DimenUtils

/**
 * size is display text and is inserted as it is. The lint suppression covers the tip text, which
 * is built by concatenating literals.
 */
@SuppressLint("SetTextI18n")
class CacheClearBottomSheet(
    context: Context,
    size: String,
    schemeFrameViewModel: SchemeStackViewModel
) : BaseBottomSheet(context, schemeFrameViewModel) {
    val tips: AppCompatTextView
    val cancelBtn: FillStyle3Button
    val confirmBtn: FillStyle3Button
    private val btnContainer: LinearLayout

    init {
        tips = AppCompatTextView(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 14f
            setLineSpacing(DimenUtils.dpToPx(this, 2).toFloat(), 1f)
            setTextColor(ColorResources.ColorCompat.getColor(context, R.color.wh_skin_support_color_07))
            // The size string is appended between the literal parts by appendDinRegularSpan,
            // followed by the rest of the sentence, whose newline splits the tip into two lines.
            val tipStrBuilder = SpannableStringBuilder("清理后将释放 ")
            appendDinRegularSpan(tipStrBuilder, size)
            text = tipStrBuilder.append(" 的容量\n依然可以在「订阅」中收听专辑")
            applySkin {
                textColor(R.attr.wh_skin_support_color_07)
            }
        }
        cancelBtn = FillStyle3Button(context, null).apply {
            text = resources.getString(R.string.cancel_with_space)
            onClick {
                // action is set before dismiss, so the choice is already recorded when the sheet
                // closes.
                action = SheetAction.Cancel
                dismiss()
            }
        }
        confirmBtn = FillStyle3Button(context, null).apply {
            text = resources.getString(R.string.clear_with_space)
            onClick {
                action = SheetAction.Confirm
                dismiss()
            }
            applySkin(true) {
                textColor(R.attr.wh_skin_support_color_17)
            }
        }
        btnContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Both buttons have width 0 and weight 1, so they split the row's free space evenly,
            // and the confirm button's 15dp left margin forms the gap. For example, a 345px row at
            // density 2 leaves 315px after the 30px margin, so each button is about 157px wide.
            addView(cancelBtn, LinearLayout.LayoutParams(0, DimenUtils.getDimenPx(this, R.dimen.btn_height_48)).apply {
                weight = 1f
            })
            addView(confirmBtn, LinearLayout.LayoutParams(0, DimenUtils.getDimenPx(this, R.dimen.btn_height_48)).apply {
                leftMargin = DimenUtils.contextDpToPx(context, 15)
                weight = 1f
            })
        }

        // The tip has 20dp above it, and the button row that follows has 19dp above it.
        addContentView(tips, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = DimenUtils.contextDpToPx(context, 20)
        })
        addContentView(btnContainer, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = DimenUtils.contextDpToPx(context, 19)
        })
    }

}
