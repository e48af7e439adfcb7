/*
 * Shows the member tip sheet when today's trial of a feature is used up. The title and first tip
 * get end-of-trial copy while tip2 keeps the base default text. Only the member button stays
 * visible, and its debounced tap runs the caller's purchase lambda with the dialog as receiver.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.View
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import member.buildMemberPriceTextIgnoringIndex
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.onDebounceClick

class MemberTodayEndOfTrialTipDialog(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    memberInfo: MemberInfo?,
    purchaseMemberAction: MemberTodayEndOfTrialTipDialog.() -> Unit
) : MemberTipDialog(context, schemeFrameViewModel, schemeParts) {

    init {
        titleTv.text = "成为付费会员无限次使用该功能"
        tip1Tv.text = "你今天的试用机会已用完"

        normalActionBtn.visibility = View.GONE

        memberActionBtn.apply {
            text = memberInfo.buildMemberPriceTextIgnoringIndex()
            onDebounceClick {
                purchaseMemberAction()
            }
        }
    }
}
