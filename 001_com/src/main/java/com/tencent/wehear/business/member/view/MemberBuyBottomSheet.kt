/*
 * Builds a bottom sheet with a bold title, an info line filled in with the price and increment,
 * and a row holding a cancel button and a confirm button. All views are created and added in init,
 * in top-to-bottom order. Each button stores its SheetAction on the sheet before dismissing it, so
 * action already holds the user's choice when dismiss() runs.
 */
package com.tencent.wehear.business.member.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import dimen.DimenUtils
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.qmuiteam.qmui.kotlin.skin

class MemberBuyBottomSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    price: String,
    increment: String
) : BaseBottomSheet(context, schemeFrameViewModel) {
    var titleView: AppCompatTextView
    var infoView: AppCompatTextView
    var buttonContainer: LinearLayout
    var cancelButton: FillStyle3Button
    var confirmButton: FillStyle3Button

    init {
        titleView = AppCompatTextView(context).apply {
            text = "你已开通连续包月"
            setTextSize(18f)
            typeface = Typeface.DEFAULT_BOLD
            skin { textColor(R.attr.wh_skin_support_color_00) }
        }

        infoView = AppCompatTextView(context).apply {
            // price and increment are passed as the first and second format arguments of the
            // member_buy_info resource.
            text = String.format(this.resources.getString(R.string.member_buy_info), price, increment)
            setTextSize(13f)
            gravity = Gravity.CENTER_HORIZONTAL
            // Adds 3dp of extra line spacing, with the multiplier left at 1.
            setLineSpacing(DimenUtils.dp(this, 3).toFloat(), 1f)
            skin { textColor(R.attr.wh_skin_support_color_07) }
        }

        buttonContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        cancelButton = FillStyle3Button(context, null).apply {
            text = this.resources.getString(R.string.cancel_with_space)
            // Debounced so a quick double tap does not fire twice. action is set before dismiss()
            // so the choice is recorded while the sheet closes.
            onDebounceClick {
                action = BaseBottomSheet.SheetAction.Cancel
                dismiss()
            }
        }

        confirmButton = FillStyle3Button(context, null).apply {
            text = "继续购买"
            onDebounceClick {
                action = BaseBottomSheet.SheetAction.Confirm
                dismiss()
            }
        }

        // The same 20dp side margin is used for the title, the info line and the button row, so
        // all three line up.
        val containerMargin = DimenUtils.dp(context, 20)

        addContentView(titleView, QMUIPriorityLinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Vertical spacing of the sheet is 17dp above the title, 11dp above the info line and
            // 21dp above the buttons.
            topMargin = DimenUtils.dp(context, 17)
            leftMargin = containerMargin
            rightMargin = containerMargin
            gravity = Gravity.CENTER_HORIZONTAL
        })

        addContentView(infoView, QMUIPriorityLinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtils.dp(context, 11)
            leftMargin = containerMargin
            rightMargin = containerMargin
            gravity = Gravity.CENTER_HORIZONTAL
        })

        // The row spans the width minus those margins and takes its height from btn_height_48.
        // Both buttons fill that height.
        addContentView(buttonContainer, QMUIPriorityLinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DimenUtils.dimen(context, R.dimen.btn_height_48)
        ).apply {
            topMargin = DimenUtils.dp(context, 21)
            leftMargin = containerMargin
            rightMargin = containerMargin
        })

        // Both buttons have zero width and weight 1, so they split the row evenly. The confirm
        // button's 15dp left margin is taken out before the split and forms the gap between them.
        buttonContainer.addView(cancelButton, LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT)
            .apply {
                weight = 1f
            })

        buttonContainer.addView(confirmButton, LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT).apply {
            leftMargin = DimenUtils.dp(context, 15)
            weight = 1f
        })
    }
}
