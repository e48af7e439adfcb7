/*
 * A bottom sheet that reports a failed add and offers membership instead. The title, info line and
 * price button are built as property initializers. The init block then appends them to the sheet
 * content in that order. All three share the same horizontal margins and get growing top gaps.
 * Tapping the button records Confirm as the sheet's action and then dismisses. Two skin binder
 * objects keep the text colours tied to skin attributes, not fixed colours.
 */
package com.tencent.wehear.business.album.sheet

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.ui.dialog.BaseBottomSheet
import member.buildMemberPriceTextIgnoringIndex
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder
import app.pagepanel.SchemeStackViewModel
import dimen.DimenUtils
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

class SubscribeFailSheet(
    context: Context,
    memberInfo: MemberInfo?,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts
) : BaseBottomSheet(context, schemeFrameViewModel, schemeParts) {
    val titleView = AppCompatTextView(context).apply {
        textSize = 18f
        typeface = Typeface.DEFAULT_BOLD
        text = context.getString(R.string.subscribe_add_fail_full)
        skin(block = TitleSkinBinder)
    }
    val infoView = AppCompatTextView(context).apply {
        textSize = 13f
        text = "成为会员可无限添加专辑"
        skin(block = InfoSkinBinder)
    }
    val btn = CommonRoundButton(context, null).apply {
        // memberInfo may be null here, and the price text is built from the nullable value through
        // the extension call.
        text = memberInfo.buildMemberPriceTextIgnoringIndex()
        onClick {
            // The action is assigned before dismiss(), so it is already Confirm by the time the
            // dismissal runs.
            action = BaseBottomSheet.SheetAction.Confirm
            dismiss()
        }
    }

    /**
     * The views used here are already built, because the property initializers above run before
     * this block.
     */
    init {
        val paddingL = DimenUtils.dimen(context, R.dimen.common_space_hor_large)
        var layoutParams = QMUIPriorityLinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            leftMargin = paddingL
            rightMargin = paddingL
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DimenUtils.dp2px(context, 17)
        }
        addContentView(titleView, layoutParams)
        // A fresh LayoutParams object is needed, because the previous one is now attached to
        // titleView and mutating it would also move the title.
        layoutParams = QMUIPriorityLinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            leftMargin = paddingL
            rightMargin = paddingL
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DimenUtils.dp2px(context, 11)
        }
        addContentView(infoView, layoutParams)
        // The button stretches across the sheet minus both margins, and its height is fixed by the
        // dimension resource. That is why no horizontal gravity is set, unlike the two text views.
        layoutParams = QMUIPriorityLinearLayout.LayoutParams(MATCH_PARENT, DimenUtils.dimen(context, R.dimen.btn_height_48)).apply {
            leftMargin = paddingL
            rightMargin = paddingL
            topMargin = DimenUtils.dp2px(context, 21)
        }
        addContentView(btn, layoutParams)
    }

    /**
     * Passed to skin() so the title colour is looked up from a skin attribute rather than set once
     * as a literal colour.
     */
    object TitleSkinBinder: Function1<QMUISkinValueBuilder, Unit> {
        override fun invoke(skinBuilder: QMUISkinValueBuilder) {
            skinBuilder.textColor(R.attr.wh_skin_support_color_00)
        }
    }

    object InfoSkinBinder: Function1<QMUISkinValueBuilder, Unit> {
        override fun invoke(skinBuilder: QMUISkinValueBuilder) {
            skinBuilder.textColor(R.attr.wh_skin_support_color_07)
        }
    }
}
