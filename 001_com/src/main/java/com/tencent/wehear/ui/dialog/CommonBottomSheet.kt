/*
 * Builds a bottom sheet that shows a centred tip text above a row of cancel and confirm buttons,
 * all created in the constructor. Each button stores its choice in the inherited action field and
 * then dismisses the sheet. No text is set on tips here; it is exposed along with both buttons so
 * callers can fill it in or change it.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import app.pagepanel.SchemeStackViewModel
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent

class CommonBottomSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : BaseBottomSheet(context, schemeFrameViewModel) {
    val tips: AppCompatTextView
    val cancelBtn: FillStyle3Button

    val confirmBtn: CommonRoundButton

    private val btnContainer: LinearLayout

    init {
        tips = AppCompatTextView(context).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 14f
            // Adds 2dp of extra space between lines and keeps the line-height multiplier at 1.
            setLineSpacing(dip(2).toFloat(), 1f)
            // Sets a starting colour before the skin rule below applies.
            setTextColor(ContextCompat.getColor(context, R.color.base_gray_2_45_color))
            // Text color follows the current skin
            skin {
                textColor(R.attr.skin_color_tertiary_n45_to_n2)
            }
        }
        cancelBtn = FillStyle3Button(context).apply {
            text = resources.getString(R.string.cancel)
            onClick {
                // The action is stored before dismiss() so it is already set when the sheet
                // closes.
                this@CommonBottomSheet.action = BaseBottomSheet.SheetAction.Cancel
                this@CommonBottomSheet.dismiss()
            }
        }
        confirmBtn = CommonRoundButton(context).apply {
            text = resources.getString(R.string.confirm)
            onClick {
                this@CommonBottomSheet.action = BaseBottomSheet.SheetAction.Confirm
                this@CommonBottomSheet.dismiss()
            }
        }
        btnContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Each button has zero width and weight 1, so the row is split evenly. For a 300dp
            // row, each button gets (300 − 15) / 2 = 142.5dp once the confirm button's margin is
            // taken off.
            addView(cancelBtn, LinearLayout.LayoutParams(0, dimen(R.dimen.fill_btn_height_h3)).apply {
                weight = 1f
            })

            addView(confirmBtn, LinearLayout.LayoutParams(0, dimen(R.dimen.fill_btn_height_h3)).apply {
                weight = 1f
                leftMargin = context.dip(15)
            })
        }

        // The tips are added before the button row, so the buttons come after them. The gaps are
        // 20dp and then 19dp.
        addContentView(tips, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(matchParent, wrapContent)).apply {
            topMargin = context.dip(20);
        })

        addContentView(btnContainer, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(matchParent, wrapContent)).apply {
            topMargin = context.dip(19);
        })
    }

}
