/*
 * A two-button bottom sheet that shows a centered message above a row with cancel and confirm
 * buttons. Tapping either button stores a SheetAction on the sheet and then dismisses it.
 * Subclasses fill in the message and may relabel the buttons through the public tips, cancelBtn
 * and confirmBtn views. exchangeBtnColor restyles both buttons after construction.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.onClick
import app.pagepanel.SchemeStackViewModel

open class NegativeConfirmSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel,
                                  schemeParts: SchemeParts = SchemeParts.EMPTY): BaseBottomSheet(context, schemeFrameViewModel, schemeParts) {
        val tips = AppCompatTextView(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 14f
            // Adds 2dp of extra spacing between lines and keeps the line height multiplier at 1.0.
            setLineSpacing(dip(2).toFloat(), 1.0f)
            // The color is set directly for the first draw, and the skin block below sets the same
            // color again whenever the skin changes.
            setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.wh_skin_support_color_07))
            skin {
                textColor(R.attr.wh_skin_support_color_07)
            }
        }
        val cancelBtn = FillStyle3Button(context, null).apply {
            text = this.resources.getString(R.string.cancel_with_space)
            // The action is stored before dismiss() runs, so the sheet already holds Cancel while
            // it is dismissing.
            onClick { _ ->
                action = SheetAction.Cancel
                dismiss()
            }
        }

        val confirmBtn = FillStyle3Button(context, null).apply {
            text = this.resources.getString(R.string.sure)
            setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.wh_skin_support_color_18))
            skin(true) {
                textColor(R.attr.wh_skin_support_color_18)
                border(R.attr.wh_skin_support_color_18)
            }
            onClick { _ ->
                action = SheetAction.Confirm
                dismiss()
            }
        }

        private val btnContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Width 0 with weight 1 on both buttons splits the row evenly after the 15dp gap: in a
            // 345dp row, each button gets (345 - 15) / 2 = 165dp.
            addView(cancelBtn, LinearLayout.LayoutParams(0, dimen(R.dimen.btn_height_48)).apply {
                weight = 1f
            })
            addView(confirmBtn, LinearLayout.LayoutParams(0, dimen(R.dimen.btn_height_48)).apply {
                leftMargin = context.dip(15)
                weight = 1f
            })
        }

        /**
         * The tips view is added before the button row, with 20dp above the tips and 19dp above
         * the buttons.
         */
        init {
            addContentView(tips, applyLayoutParams(
                QMUIPriorityLinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            ).apply {
                topMargin = context.dip(20)
            })
            addContentView(btnContainer, applyLayoutParams(
                QMUIPriorityLinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            ).apply {
                topMargin = context.dip(19)
            })
        }

        /**
         * 交换确认按钮与取消按钮的配色
         */
        fun exchangeBtnColor() {
            // After the swap, confirm uses color_03 and cancel uses color_18, the color confirm
            // starts with, so the emphasis moves to cancel.
            confirmBtn.skin {
                background(R.attr.wh_skin_support_color_button)
                textColor(R.attr.wh_skin_support_color_03)
                border(R.attr.wh_skin_support_color_03)
            }
            cancelBtn.skin {
                background(R.attr.wh_skin_support_color_button)
                textColor(R.attr.wh_skin_support_color_18)
                border(R.attr.wh_skin_support_color_18)
            }
        }
    }
