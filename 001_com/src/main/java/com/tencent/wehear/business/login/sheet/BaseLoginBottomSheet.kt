/*
 * Shared layout for login prompt bottom sheets: a bold title, a centred info line, and a row with
 * cancel and WeChat buttons, added to the sheet content in that order. Each button records its
 * choice in action before calling dismiss, so code reacting to the dismissal can tell confirm from
 * cancel. The title defaults to the login_not_yet string and the info line starts empty.
 * Subclasses set either text in their own init blocks, which run after this one, so the views
 * already exist by then.
 */
package com.tencent.wehear.business.login.sheet

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import views.applySkin
import com.qmuiteam.qmui.kotlin.onClick
import app.pagepanel.SchemeStackViewModel

abstract class BaseLoginBottomSheet(context: Context, schemeFrameViewModel: SchemeStackViewModel) : BaseBottomSheet(context, schemeFrameViewModel) {
    /**
     * Declared without an initializer and assigned in init; subclasses rely on both views being
     * set before their own init runs.
     */
    var titleView: AppCompatTextView
    var infoView: AppCompatTextView

    val cancelButton = FillStyle3Button(context, null).apply {
        text = context.getString(R.string.cancel_with_space)
        onClick {
            // Set before dismiss so the sheet's action already reads Cancel when the dismissal is
            // handled.
            action = BaseBottomSheet.SheetAction.Cancel
            dismiss()
        }
    }
    var wechatButton = CommonRoundButton(context, null).apply {
        text = "微信登录"
        onClick {
            action = BaseBottomSheet.SheetAction.Confirm
            dismiss()
        }
    }

    /**
     * Both buttons get zero width and share the row by weight 3:7 after the 8dp gap; with 330px
     * left after the gap, cancel gets 99px and WeChat 231px.
     */
    private val actionLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        addView(cancelButton, LinearLayout.LayoutParams(0, dimen(R.dimen.btn_height_48)).apply {
            weight = 0.3f
        })
        addView(wechatButton, LinearLayout.LayoutParams(0, dimen(R.dimen.btn_height_48)).apply {
            weight = 0.7f
            leftMargin = dip(8)
        })
    }

    init {
        titleView = AppCompatTextView(context).apply {
            text = resources.getString(R.string.login_not_yet)
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            applySkin {
                textColor(R.attr.wh_skin_support_color_00)
            }
        }
        infoView = AppCompatTextView(context).apply {
            textSize = 13f
            gravity = Gravity.CENTER_HORIZONTAL
            setLineSpacing(dip(3).toFloat(), 1f)
            applySkin {
                textColor(R.attr.wh_skin_support_color_07)
            }
        }

        // All three rows use the same 20dp side margins, and top margins of 17, 11 and 21dp space
        // them apart.
        val horizontalPadding = context.dip(20)
        val titleParams = QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dip(17)
            leftMargin = horizontalPadding
            rightMargin = horizontalPadding
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addContentView(titleView, titleParams)

        val infoParams = QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dip(11)
            leftMargin = horizontalPadding
            rightMargin = horizontalPadding
            gravity = Gravity.CENTER_HORIZONTAL
        }
        addContentView(infoView, infoParams)

        // MATCH_PARENT width lets the weighted button row span the whole content width inside the
        // 20dp side margins.
        val buttonParams = QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = context.dip(21)
            leftMargin = horizontalPadding
            rightMargin = horizontalPadding
        }
        addContentView(actionLayout, buttonParams)
    }
}
