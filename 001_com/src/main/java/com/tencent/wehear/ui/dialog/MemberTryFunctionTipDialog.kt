/*
 * Shows the member tip sheet while the user is trying a feature, with both buttons visible. The
 * left, narrower button runs tryAction and the right one runs purchaseMemberAction, each on a
 * debounced tap with this dialog as receiver.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import member.buildMemberPriceTextIgnoringIndex
import app.pagepanel.SchemeStackViewModel
import span.appendDinMediumSpan
import com.qmuiteam.qmui.kotlin.onDebounceClick

class MemberTryFunctionTipDialog(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    functionName: String,
    remainTryCount: Int,
    memberInfo: MemberInfo?,
    tryAction: MemberTryFunctionTipDialog.() -> Unit,
    purchaseMemberAction: MemberTryFunctionTipDialog.() -> Unit
) : MemberTipDialog(context, schemeFrameViewModel, schemeParts) {

    init {
        titleTv.text = "正在试用 ${functionName}"

        // Only remainTryCount goes through appendDinMediumSpan, so with a count of 3 the digit
        // alone gets that span between the two plain text pieces.
        tip1Tv.text = SpannableStringBuilder().also {
            it.append("你每天有 ")
            it.appendDinMediumSpan("${remainTryCount}")
            it.append(" 次试用机会")
        }

        normalActionBtn.apply {
            text = "继续试用"
            onDebounceClick {
                tryAction()
            }
        }

        memberActionBtn.apply {
            text = memberInfo.buildMemberPriceTextIgnoringIndex()
            onDebounceClick {
                purchaseMemberAction()
            }
        }
    }
}
