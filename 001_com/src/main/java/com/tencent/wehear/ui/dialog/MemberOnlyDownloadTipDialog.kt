/*
 * Fills the shared member tip sheet with copy about downloading albums as a paid member. It hides
 * the plain action button and keeps only the member button, whose label comes from the optional
 * member info and whose debounced tap runs the caller's purchase lambda.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.view.View
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import member.buildMemberPriceTextIgnoringIndex
import app.pagepanel.SchemeStackViewModel
import com.qmuiteam.qmui.kotlin.onDebounceClick

class MemberOnlyDownloadTipDialog(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    memberInfo: MemberInfo?,
    purchaseMemberAction: MemberOnlyDownloadTipDialog.() -> Unit
) : MemberTipDialog(context, schemeFrameViewModel, schemeParts) {

    init {
        titleTv.text = "成为付费会员才可下载专辑"
        tip1Tv.text = "升级为付费会员可不限次使用"
        tip2Tv.text = "下载到本地无限畅听"

        // Because the plain button is GONE, the member button's goneLeftMargin of 0 lets it start
        // flush at the left edge.
        normalActionBtn.visibility = View.GONE
        memberActionBtn.apply {
            text = memberInfo.buildMemberPriceTextIgnoringIndex()
            onDebounceClick {
                purchaseMemberAction()
            }
        }
    }
}
