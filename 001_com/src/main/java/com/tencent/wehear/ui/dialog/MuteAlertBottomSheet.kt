/*
 * Bottom sheet telling the user they were muted by the host and need the host to lift it before
 * speaking. Unlike MemberTipDialog, it adds its views directly to rootView rather than through
 * addContentView. It also uses the BaseBottomSheet constructor without SchemeParts. Its only
 * action is a full-width button that dismisses the sheet.
 */
package com.tencent.wehear.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle3Button
import dimen.DimenUtils
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.onDebounceClick
import com.qmuiteam.qmui.kotlin.skin

class MuteAlertBottomSheet(contextParam: Context, schemeFrameViewModel: SchemeStackViewModel)
    : BaseBottomSheet(contextParam, schemeFrameViewModel) {

    /**
     * Suppresses the lint warning for the hard-coded literal text on this property.
     */
    @SuppressLint("SetTextI18n")
    private val title = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        text = "你已被主持人禁麦"
        typeface = Typeface.DEFAULT_BOLD
        textSize = 18f
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    @SuppressLint("SetTextI18n")
    private val desc = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        text = "需要主持人给你解除后才可发言"
        textSize = 13f
        skin {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    private val cancelBtn = FillStyle3Button(context, null).apply {
        text = "知道了"
        onDebounceClick {
            dismiss()
        }
    }

    /**
     * Views go in as title, description, then button, with top margins of 16, 8 and 20 dp. The
     * button height is 48 dp converted through the root view, not taken from a dimen resource as
     * in the member dialog.
     */
    init {
        rootView.also {
            it.addView(title, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
                topMargin = DimenUtils.dpToPx(it.context, 16)
            })

            it.addView(desc, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
                topMargin = DimenUtils.dpToPx(it.context, 8)
            })

            it.addView(cancelBtn, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.viewDpToPx(it, 48))).apply {
                topMargin = DimenUtils.dpToPx(it.context, 20)
            })
        }
    }
}
