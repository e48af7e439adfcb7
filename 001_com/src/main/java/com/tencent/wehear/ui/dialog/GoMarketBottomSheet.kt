/*
 * Sheet with a bold header above a row of five stars; tapping either one records
 * SheetAction.Confirm and closes the sheet. The star drawable is built with the header view. The
 * rating bar accepts neither drag nor tap-to-rate input, so its click listener is the only
 * response it gives.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.RatingBar
import dimen.DimenUtils
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import app.widget2.PartialFillDrawable

class GoMarketBottomSheet(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel
) : BaseBottomSheet(context, schemeFrameViewModel) {
    val headerView = QMUIQQFaceView(context).apply {
        skin { textColor(R.attr.wh_skin_support_color_00) }
        setTypeface(Typeface.DEFAULT_BOLD)
        setTextSize(DimenUtils.sp2px(this, 18))
        text = "给微信听书好评"
    }
    /**
     * Draws five stars 17dp apart and passes the same star icon attribute for both icon arguments.
     */
    private val iconHelper =
        PartialFillDrawable(headerView, R.attr.wh_skin_icon_star, R.attr.wh_skin_icon_star).apply {
            spacing = DimenUtils.dp2px(context, 17)
            count = 5
        }
    val ratingBar = RatingBar(context, iconHelper).apply {
        userDraggable = false
        userSelectable = false
    }

    init {
        addContentView(headerView, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DimenUtils.dimenOf(context, R.dimen.common_space_hor_large)
            rightMargin = DimenUtils.dimenOf(context, R.dimen.common_space_hor_large)
            topMargin = DimenUtils.dp2px(context, 16)
            gravity = Gravity.CENTER_HORIZONTAL
        })
        addContentView(ratingBar, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtils.dp2px(context, 18)
            gravity = Gravity.CENTER_HORIZONTAL
        })
        headerView.onClick {
            // Recorded before dismiss() so the result is already Confirm when the sheet closes;
            // the rating bar below does the same.
            action = SheetAction.Confirm
            dismiss()
        }
        ratingBar.onClick {
            action = SheetAction.Confirm
            dismiss()
        }
    }
}
