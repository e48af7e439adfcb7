/*
 * Builds a bottom sheet that asks the user to update, with a bold title, a scrolling message and a
 * row of one or two buttons. The canCancel flag shapes both layout and behavior. When it is true,
 * a cancel button shares the row and the sheet can be swiped away, cancelled or closed by an
 * outside touch. When it is false, only the confirm button shows, at full width, and none of those
 * dismissals work. All views are built in init and then added in order: title, scroller, actions.
 * The title and the actions are marked incompressible, so the scroller is the child left to give
 * up space.
 */
package com.tencent.wehear.business.login.sheet

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatTextView
import compat.ColorResources
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import com.tencent.wehear.ui.dialog.BaseBottomSheet.SheetAction
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin
import app.pagepanel.SchemeStackViewModel

/**
 * canCancel is fixed at construction and is read again later, inside the confirm click handler.
 */
class UpgradeBottomSheet(
    context: Context,
    val canCancel: Boolean,
    schemeFrameViewModel: SchemeStackViewModel,
    confirmAction: () -> Unit
) : BaseBottomSheet(context, schemeFrameViewModel) {

    val mTitleView: AppCompatTextView
    val mInfoScroller: ScrollView
    val mInfoView: AppCompatTextView
    val mCancel: FillStyle3Button
    val mConfirm: CommonRoundButton
    private val mActions: LinearLayout

    /**
     * Styles the message text: 14sp, centered horizontally, with 2dp of extra line spacing. The
     * color is set directly for the first draw, and the skin binding keeps it matched to the
     * current theme.
     */
    private fun contentStyle(view: AppCompatTextView) {
        view.setTextSize(14f)
        view.gravity = Gravity.CENTER_HORIZONTAL
        view.setLineSpacing(
            view.dip(2).toFloat(),
            1f
        )
        view.setTextColor(ColorResources.ColorLookup.getColor(view.context, R.color.wh_skin_support_color_07))
        view.skin(block = ContentColorSkin)
    }

    init {
        // The title text comes from a string resource, and its color is set once and then bound to
        // TitleColorSkin so it follows skin changes.
        this.mTitleView = AppCompatTextView(context).apply {
            setTextSize(18f)
            this.text = resources.getString(R.string.privacy_dialog_title)
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(ColorResources.ColorLookup.getColor(context, R.color.wh_skin_support_color_00))
            skin(block = TitleColorSkin)
        }
        this.mInfoScroller = ScrollView(context)
        this.mInfoView = AppCompatTextView(context).apply {
            contentStyle(this)
            this.text = resources.getString(R.string.user_privacy_message)
        }
        // Built in every case, but it is added to the action row only when canCancel is true.
        this.mCancel = FillStyle3Button(context, null).apply {
            text = "不想更新"
            // Records Cancel in the base sheet's action before dismissing, so the choice is set by
            // the time the sheet closes.
            onClick { action = SheetAction.Cancel
                this@UpgradeBottomSheet.dismiss()
            }
        }
        this.mConfirm = CommonRoundButton(context, null).apply {
            text = "立即更新"
            // If the sheet can be cancelled, confirming only dismisses it. If it cannot,
            // confirmAction runs and the sheet is not dismissed here.
            onClick { action = SheetAction.Confirm
                if (canCancel) {
                    this@UpgradeBottomSheet.dismiss()
                } else {
                    confirmAction()
                }
            }
        }
        // Both buttons have zero width, so the weights split the row. For example, with 320px left
        // after the 8dp margin, cancel gets 0.3 × 320 = 96px and confirm gets 224px.
        this.mActions = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            if (canCancel) {
                addView(
                    this@UpgradeBottomSheet.mCancel,
                    LinearLayout.LayoutParams(
                        0,
                        dimen(R.dimen.btn_height_48)
                    ).apply {
                        weight = 0.3f
                    }
                )
            }
            addView(
                this@UpgradeBottomSheet.mConfirm,
                LinearLayout.LayoutParams(
                    0,
                    dimen(R.dimen.btn_height_48)
                ).apply {
                    weight = if (canCancel) 0.7f else 1.0f
                    leftMargin = dip(8)
                }
            )
        }
        // isHideable stops swipe-down closing, setCancelable covers the back key, and
        // setCanceledOnTouchOutside covers taps outside the sheet. All three follow canCancel
        // together.
        if (canCancel) {
            behavior.isHideable = true
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        } else {
            behavior.isHideable = false
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
        // Rounds the sheet's corners using the shared sheet card radius dimension.
        setRadius(context.dimen(R.dimen.sheet_card_radius))
        // WRAP_CONTENT, so the text keeps its natural height and the scroller scrolls it
        // when it is taller.
        mInfoScroller.addView(mInfoView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        // The title is centered with a 6dp top margin and cannot be compressed when the sheet runs
        // short of height.
        addContentView(
            mTitleView,
            applyLayoutParams(
                QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)
            ).apply {
                setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = context.dip(6)
            }
        )
        // A MATCH_PARENT width lets the scroller span the sheet, with its height following the
        // text.
        addContentView(
            mInfoScroller,
            applyLayoutParams(
                QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)
            ).apply {
                topMargin = context.dip(18)
            }
        )
        // The button row has a 23dp gap above it and is incompressible, so the buttons stay at 48
        // height even when the message is long.
        addContentView(
            mActions,
            applyLayoutParams(
                QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT)
            ).apply {
                setPriority(QMUIPriorityLinearLayout.LayoutParams.PRIORITY_INCOMPRESSIBLE)
                topMargin = context.dip(23)
            }
        )
    }
}
