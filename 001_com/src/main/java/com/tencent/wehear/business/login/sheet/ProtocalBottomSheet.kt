/*
 * Bottom sheet asking the user to accept the membership subscription terms before purchase. It
 * stacks a title, an underlined terms link, a confirmation line whose wording depends on serises,
 * and agree and close buttons, all centred and marked incompressible. Agree dismisses the sheet
 * and then calls confirmAction with true. Close only dismisses, so the caller gets no callback in
 * that case. Tapping the terms link hands an agreement scheme URL to schemeHandler.
 */
package com.tencent.wehear.business.login.sheet

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import app.scheme.SchemeUrls
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import views.applySkin
import com.qmuiteam.qmui.kotlin.onClick
import app.pagepanel.SchemeStackViewModel
import app.skin.ThemeColors

/**
 * Unlike the login sheets, this one creates its own SchemeStackViewModel instead of taking one
 * from the caller.
 */
class ProtocalBottomSheet(context: Context, serises:Boolean, confirmAction: (Boolean) -> Unit) : BaseBottomSheet(context, SchemeStackViewModel()) {
    val mTitleView: AppCompatTextView = AppCompatTextView(context).apply {
        textSize = 18f
        text = "需同意以下协议条款以购买"
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_00))
        applySkin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val protocal: AppCompatTextView = AppCompatTextView(context).apply {
        textSize = 14f
        text = "《会员订阅服务条款》"
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_00))
        applySkin {
            textColor(R.attr.wh_skin_support_color_00)
        }
        paint.let {
            // Assigning flags replaces every paint flag with underline alone, so anti-aliasing has
            // to be switched back on afterwards.
            it.flags = Paint.UNDERLINE_TEXT_FLAG
            it.isAntiAlias = true
        }
        setOnClickListener {
            // Opens the terms page through the browse scheme, with the page address as the url
            // parameter.
            schemeHandler.matches(SchemeUrls.agreement("browse", true, "url", "https://app.example/page/app/vip_agreement"))
        }
    }

    val tips: AppCompatTextView = AppCompatTextView(context).apply {
        textSize = 14f
        // True selects the recurring monthly wording; false selects the one-off membership
        // wording.
        if(serises){
            text = "确认开通会员连续包月"
        }else{
            text = "确认开通会员服务"
        }
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_00))
        applySkin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val confirmButton: FillStyle3Button = FillStyle3Button(context, null).apply {
        text = "同 意"
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_15))
        // Left-to-right gradient between the theme's two gradient colours, with the colour array
        // built once when the sheet is created.
        background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_gradient_left),
                ThemeColors.getThemeColor(context, R.color.wh_skin_support_color_gradient_right)
            )
        }
        applySkin {

        }
        onClick {
            // Dismisses first, so the sheet is already closing when confirmAction runs; the
            // argument passed is always true.
            dismiss()
            confirmAction(true)
        }
    }
    val cancelButton: FillStyle3Button = FillStyle3Button(context, null).apply {
        text = "关 闭"
        onClick {
            dismiss()
        }
    }

    init {
        // Rounds the sheet corners with the sheet_card_radius dimension.
        setRadius(context.dimen(R.dimen.sheet_card_radius))
        // Rows are added in this order. PRIORITY_INCOMPRESSIBLE keeps the priority layout from
        // shrinking any of them when space runs short.
        addContentView(mTitleView, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)).also {
            it.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = context.dip(16)
        })
        addContentView(protocal, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)).also {
            it.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = context.dip(8)
        })
        addContentView(tips, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)).also {
            it.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = context.dip(8)
        })
        // Width -1 is MATCH_PARENT, so both buttons span the content width at the btn_height_48
        // height.
        addContentView(confirmButton, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(-1, context.dimen(R.dimen.btn_height_48))).also {
            it.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = context.dip(20)
        })
        addContentView(cancelButton, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(-1, context.dimen(R.dimen.btn_height_48))).also {
            it.setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
            it.gravity = Gravity.CENTER_HORIZONTAL
            it.topMargin = context.dip(16)
        })
    }
}
