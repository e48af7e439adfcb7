/*
 * Shown when the free listening time has run out; it fills in the title, tips and buttons
 * inherited from MemberTipDialog. The normal action button is hidden, and the member button routes
 * a member scheme through handleScheme. Below that, the dialog can add an optional share-to-earn
 * button and one button for each usable welfare guide item. Each of these buttons is full width,
 * 48dp tall, with a 16dp top margin, and they are appended in that order. Every callback receives
 * the dialog itself along with its argument. show(moduleContext) records a popup entry before
 * showing.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import span.appendDinMediumSpan
import app.pagepanel.SchemeStackViewModel
import app.scheme.SchemeUrls
import member.buildMemberPriceTextIgnoringIndex
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.api.proto.WelfareGuideItem
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.central.SyvoDexExchangeItem
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.module.feature.FeatureSyvoDexMinutes
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.weread.component.feature.Features
import com.qmuiteam.qmui.kotlin.onClick

class SyvoDexConsumedTipDialog(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    memberInfo: MemberInfo?,
    exchangeItem: SyvoDexExchangeItem?,
    welfareGuideItems: List<WelfareGuideItem>?,
    handleScheme: (SyvoDexConsumedTipDialog, String) -> Unit,
    shareAndGetAction: (SyvoDexConsumedTipDialog, SyvoDexExchangeItem) -> Unit
) : MemberTipDialog(context, schemeFrameViewModel, schemeParts) {

    init {
        titleTv.text = "免费收听时长已用完"

        // The minute count is read from the FeatureSyvoDexMinutes flag once, when the dialog is
        // built, so a later flag change does not alter text already shown.
        tip1Tv.text = "每天可获得${Features.get<Int>(FeatureSyvoDexMinutes::class.java)}分钟免费时长"
        tip2Tv.text = "成为会员不限时畅听全部内容"

        // Of the base action buttons, only the member button stays visible; the share and welfare
        // buttons below are appended to the content instead.
        normalActionBtn.visibility = View.GONE

        // The price label comes from an extension on the nullable MemberInfo, so a null memberInfo
        // is still passed through rather than skipped.
        memberActionBtn.text = memberInfo.buildMemberPriceTextIgnoringIndex()
        memberActionBtn.onClick {
            handleScheme(this, SchemeUrls.create("member", false).build())
        }

        // 分享领取
        if (exchangeItem != null) {
            // This whole block is skipped when no exchange item is supplied; each added button
            // gets a freshly generated view id.
            val btn = FillStyle3Button(context, null)
            btn.id = View.generateViewId()
            val shareLabel = SpannableStringBuilder().apply {
                append("分享领取 ")
                // Seconds are divided by 60 to give the minute figure drawn in the DIN medium
                // span; for example, 600 seconds shows 10.
                appendDinMediumSpan((exchangeItem.exchangeSeconds / 60).toString())
                append(" 分钟")
                append("免费时长")
            }
            btn.text = shareLabel
            btn.onClick {
                // The caller gets both this dialog and the exchange item, so it decides what
                // happens to the dialog after sharing.
                shareAndGetAction(this, exchangeItem)
            }
            addContentView(
                btn,
                applyLayoutParams(
                    QMUIPriorityLinearLayout.LayoutParams(
                        MATCH_PARENT,
                        context.dimen(R.dimen.btn_height_48)
                    )
                ).apply {
                    // This uses the same layout as the welfare buttons, and buttons appear below
                    // the existing content in the order they are added.
                    topMargin = context.dip(16)
                }
            )
        }

        // 其他礼包
        welfareGuideItems?.forEach { guideItem ->
            if (!guideItem.name.isNullOrBlank() && !guideItem.scheme.isNullOrBlank()) {
                val btn = FillStyle3Button(context, null)
                btn.id = View.generateViewId()
                btn.text = guideItem.name
                btn.onClick {
                    // The scheme is non-null here because null or blank schemes were filtered just
                    // above.
                    handleScheme(this, guideItem.scheme!!)
                }
                addContentView(
                    btn,
                    applyLayoutParams(
                        QMUIPriorityLinearLayout.LayoutParams(
                            MATCH_PARENT,
                            context.dimen(R.dimen.btn_height_48)
                        )
                    ).apply {
                        topMargin = context.dip(16)
                    }
                )
            }
        }
    }

    fun show(moduleContext: String) {
        // The entry is logged with the caller's module context before the base show runs, so every
        // call through this overload is recorded.
        LogCollect.logEnterAction("popup", moduleContext)
        super.show()
    }
}
