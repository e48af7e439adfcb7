/*
 * Builds a bottom sheet, reported under "unsubscribe_retention_window", that lists what the
 * membership has given the user and when and how much the next automatic payment will be. Member
 * details are read once, at construction, from the current value of the app-scoped
 * MemberRepository. The rows in the first card come from unsubInfo.infos and are built by
 * getDisplayItem. All views are created in field initializers, which run before the init block
 * because they are declared above it, so init only places them. Row actions go through
 * handleSchemeJump or handleGotoCheckMemberExpCard, which log, open a URL through schemeHandler
 * and dismiss, while the close-auto-pay link hands the dialog to closeAutoPayAction.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatTextView

import app.central.MemberRepository
import app.central.SchemeMatcher
import app.common.DateUtils
import app.formatCents
import app.pagepanel.SchemeStackViewModel
import app.scheme.SchemeUrls
import span.appendClickableSpan
import span.appendDinMediumSpan
import app.util2.CommonUtils

import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.dimen

import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.central.UnsubInfo
import com.tencent.wehear.core.central.UnsubscribeMemberInfo
import com.tencent.wehear.core.report.LogCollect
import com.tencent.weread.ds.hear.user.UserTO

import java.util.concurrent.TimeUnit

import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

import util.DisplayUtils
import display.ViewSizeUtil

import kotlin.math.floor

class NewMemberManageDialog(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    val user: UserTO,
    val unsubInfo: UnsubscribeMemberInfo,
    val price: Long,
    val closeAutoPayAction: (NewMemberManageDialog) -> Unit,
) : BaseBottomSheet(context, schemeFrameViewModel, schemeParts) {


    /**
     * Shared horizontal margin for the button and the close-auto-pay link.
     */
    private val spaceHor = context.dimen(R.dimen.common_space_hor_large)

    // 用户昵称
    private val userName = AppCompatTextView(context).also {
        it.text = "Hi, ${user.name}"
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        it.setTypeface(Typeface.DEFAULT_BOLD)
        it.skin { textColor(R.attr.wh_skin_support_color_00) }
    }

    /**
     * A snapshot of the repository's current member info, read once at construction, so later
     * repository changes do not update this dialog; it is null when the repository holds no value
     * yet.
     */
    val memberInfo: MemberInfo? = CommonUtils.getAppScope()
        .get<MemberRepository>(MemberRepository::class, null, null)
        .memberInfo
        .value

    private val infoView = AppCompatTextView(context).also {
        // The subscription description is shown only for a confirmed member; otherwise the view
        // keeps empty text but still takes its margins.
        if (memberInfo?.isMember == true) {
            it.text = memberInfo.subscriptionDesc
        }
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        it.skin { textColor(R.attr.wh_skin_support_color_06) }
    }

    /**
     * Card of member benefit rows built from unsubInfo.infos; with null or empty infos the card is
     * added with no children.
     */
    private val itemContainer = QMUILinearLayout(context).also {
        it.orientation = LinearLayout.VERTICAL
        it.radius = it.dip(12)
        it.skin { background(R.attr.wh_skin_support_color_block_bg_01) }
        val size = unsubInfo.infos?.size ?: 0
        if (size > 0) {
            // The non-null assertion holds because size is above zero only when infos is non-null.
            unsubInfo.infos!!.forEachIndexed { index, memberInfo ->
                if (index > 0) {
                    // A 1px separator with 20dp insets goes before every row but the first, so n
                    // rows get n - 1 separators.
                    it.addView(getSeparator(),
                        QMUIPriorityLinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1).apply {
                                this.leftMargin = it.dip(20)
                                this.rightMargin = it.dip(20)
                            }
                    )
                }
                val view = getDisplayItem(context, memberInfo)
                it.addView(
                    view,
                    QMUIPriorityLinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The first row gets a 4dp top margin and the last a 4dp bottom margin; a
                        // single row is both first and last, so it gets both.
                        if (index == 0) {
                            topMargin = it.dip(4)
                        }
                        if (index == size - 1) {
                            bottomMargin = it.dip(4)
                        }
                        leftMargin = it.dip(20)
                        rightMargin = it.dip(20)
                    }
                )
            }
        }
    }

    // 日期信息
    private val dateItemView = PayItemView(context).also {
        it.id = View.generateViewId()
        it.titleTv.text = "下次扣款日期"
        SpannableStringBuilder().apply {
            appendDinMediumSpan(
                if (memberInfo != null) {
                    // autoRenewableTime is read as seconds; with no member info an empty string is
                    // formatted instead.
                    DateUtils.formatDate(memberInfo.autoRenewableTime, TimeUnit.SECONDS, false, false)
                } else {
                    ""
                }
            )
        }
            .split("/")
            .let { dayList ->
                it.infoTv.text = if (dayList.size >= 3) {
                    SpannableStringBuilder().apply {
                        appendDinMediumSpan(dayList[0])
                        append(" 年 ")
                        appendDinMediumSpan(dayList[1])
                        append(" 月 ")
                        appendDinMediumSpan(dayList[2])
                        append(" 日")
                    }
                } else {
                    ""
                }
            }
    }

    // 金额信息
    private val moneyItemView = PayItemView(context).also {
        it.titleTv.text = "扣款金额"
        it.infoTv.text = SpannableStringBuilder().apply {
            appendDinMediumSpan(formatCents(price))
            append(" 元")
        }
    }

    /**
     * Second card stacking the date row above the amount row, with 11dp at the outer top and
     * bottom and 14dp between the rows.
     */
    private val container = QMUILinearLayout(context).also {
        it.orientation = LinearLayout.VERTICAL
        it.radius = it.dip(12)
        it.skin { background(R.attr.wh_skin_support_color_block_bg_01) }
        it.addView(
            dateItemView,
            QMUIPriorityLinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = context.dip(20)
                rightMargin = context.dip(20)
                topMargin = context.dip(11)
            }
        )
        it.addView(
            moneyItemView,
            QMUIPriorityLinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = context.dip(20)
                rightMargin = context.dip(20)
                topMargin = context.dip(14)
                bottomMargin = context.dip(11)
            }
        )
    }

    /**
     * Acknowledge button: logs the "known" click and only dismisses, without touching
     * auto-renewal.
     */
    private val button = CommonRoundButton(context, null).apply {
        text = "我知道了"
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        onClick {
            LogCollect.logCommonReport(
                "unsubscribe_retention_window",
                "known",
                action = "click"
            )
            dismiss()
        }
    }

    /**
     * Link text whose clickable span logs "go_cancel" and passes this dialog to
     * closeAutoPayAction, leaving the caller to decide what to open and whether to dismiss. The
     * label is the direct "close auto-renew" wording only when autoRenewableChannel equals 130,
     * and the "see how to close" wording for any other channel or null info.
     */
    private val closeAutoPayTv = QMUISpanTouchFixTextView(context).also {
        // Installs the default movement method so the clickable span receives touches.
        it.setMovementMethodDefault()
        it.text = SpannableStringBuilder().apply {
            this.appendClickableSpan(
                if (memberInfo?.autoRenewableChannel == 130) {
                    "关闭自动续费"
                } else {
                    "查看如何关闭自动续费"
                },
                it,
                R.attr.wh_skin_support_color_06,
                true
            ) {
                LogCollect.logCommonReport(
                    "unsubscribe_retention_window",
                    "go_cancel",
                    action = "click"
                )
                closeAutoPayAction.invoke(this@NewMemberManageDialog)
            }
        }
        it.setTypeface(Typeface.DEFAULT_BOLD)
        it.gravity = Gravity.CENTER
        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        it.skin { textColor(R.attr.wh_skin_support_color_06) }
    }

    init {
        val scrollView = ScrollView(context).apply {
            this.parent?.requestDisallowInterceptTouchEvent(true)
            this.isVerticalScrollBarEnabled = true
        }
        // The screen height is compared against a fixed 2340 threshold to choose between adding
        // views directly to the sheet's root and adding them inside a scroll view.
        val displayHeight =
            DisplayUtils.getScreenHeight(scrollView.context, ViewSizeUtil.getActivity(scrollView))
        // Shorter screens get the content wrapped in a scroll view
        val container = if (displayHeight > 2340f) {
            super.getRootView()
        } else {
            // In the scrolling case the scroll view becomes the sheet's content, and a vertical
            // linear layout inside it becomes the parent for every view added below.
            this.addContentView(scrollView, QMUIPriorityLinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
            QMUIPriorityLinearLayout(context).apply {
                this.orientation = LinearLayout.VERTICAL
                scrollView.addView(
                    this,
                    QMUIPriorityLinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT

                )
                )
            }.also {
                // Dragging of the sheet is turned off only in the scrolling case; taller screens
                // keep the base sheet's drag setting.
                allowDrag = false
            }
        }
        // Views are added top to bottom in this order: greeting, subscription description, benefit
        // card, date and amount card, button, then link.
        container.addView(
            userName,
            QMUIPriorityLinearLayout.LayoutParams(
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT,
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = context.dimen(R.dimen.common_space_hor_32)
                rightMargin = context.dimen(R.dimen.common_space_hor_32)
                topMargin = context.dip(22)
            }
        )

        container.addView(
            infoView,
            QMUIPriorityLinearLayout.LayoutParams(
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT,
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = context.dimen(R.dimen.common_space_hor_32)
                rightMargin = context.dimen(R.dimen.common_space_hor_32)
                topMargin = context.dip(4)
                bottomMargin = context.dip(16)
            }
        )

        container.addView(
            itemContainer,
            QMUIPriorityLinearLayout.LayoutParams(
                QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT,
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = context.dip(20)
                rightMargin = context.dip(20)
            }
        )

        // The local val container shadows the field, so this.container refers to the date and
        // amount card, while the receiver is the chosen parent layout.
        container.addView(
            this.container,
            QMUIPriorityLinearLayout.LayoutParams(
                QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT,
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = context.dimen(R.dimen.common_space_hor)
                rightMargin = context.dimen(R.dimen.common_space_hor)
                topMargin = context.dimen(R.dimen.common_space_hor)
            }
        )

        container.addView(
            button,
            QMUIPriorityLinearLayout.LayoutParams(
                QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT,
                context.dimen(R.dimen.btn_height_48)
            ).apply {
                leftMargin = spaceHor
                rightMargin = spaceHor
                topMargin = context.dip(20)
            }
        )
        container.addView(
            closeAutoPayTv,
            QMUIPriorityLinearLayout.LayoutParams(
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT,
                QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = spaceHor
                rightMargin = spaceHor
                bottomMargin = context.dip(36)
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = context.dip(20)
            }
        )
    }

    /**
     * Builds one benefit row from an UnsubInfo, choosing icon, texts and action by info.type. A
     * type outside 0 to 4 matches no branch, so the row keeps the defaults set by
     * MemberInfoItemView.
     */
    private fun getDisplayItem(
        context: Context,
        info: UnsubInfo
    ): MemberInfoItemView {
        return MemberInfoItemView(context).apply {
            id = View.generateViewId()
            when (info.type) {
                0 -> {
                    icon.setImageResource(R.drawable.icon_member_infinite)
                    // value divided by 3600 gives whole hours, e.g. 7300 gives 2 and shows "2 小时".
                    // Below one hour it falls back to minutes, e.g. 1800 gives 0 hours and then
                    // 1800 / 60 = 30 minutes.
                    val minute = floor((info.value / 3600).toDouble())
                    if (minute >= 1) {
                        mainDoc.text = "累计已收听 ${minute.toInt()} 小时"
                    } else {
                        mainDoc.text = "累计已收听 ${floor((info.value / 60).toDouble()).toInt()} 分钟"
                    }
                    subDoc.text = "会员拥有无限收听时长"
                }

                1 -> {
                    icon.setImageResource(R.drawable.icon_member_album)
                    // A zero album count shows an invitation to listen instead of a count of 0.
                    if (info.value == 0) {
                        mainDoc.text = "去收听精彩会员专辑"
                    } else {
                        mainDoc.text = "最近收听过 ${info.value} 张会员专辑"
                    }
                    subDoc.text = "会员专享专辑 · "
                    activeText.text = "查看会员精选"
                    // The text and the arrow both trigger the same jump, so either can be tapped.
                    activeText.onClick {
                        handleSchemeJump(info)
                    }
                    activeIcon.setImageResource(R.drawable.icon_arrow)
                    activeIcon.onClick {
                        handleSchemeJump(info)
                    }
                }

                2 -> {
                    icon.setImageResource(R.drawable.icon_member_card)
                    mainDoc.text = "还有 ${info.value} 张会员体验卡未赠送"
                    subDoc.text = "赠送会员体验卡 · "
                    activeText.text = "去赠送"
                    // Both tap targets open the member page through handleGotoCheckMemberExpCard.
                    activeText.onClick {
                        handleGotoCheckMemberExpCard()
                    }
                    activeIcon.setImageResource(R.drawable.icon_arrow)
                    activeIcon.onClick {
                        handleGotoCheckMemberExpCard()
                    }
                }

                // Cards that are still being gifted have no action, so both action views are
                // removed from layout with GONE.
                3 -> {
                    icon.setImageResource(R.drawable.icon_member_card)
                    mainDoc.text = "还有 ${info.value} 张会员体验卡赠送中"
                    subDoc.text = "${info.value}张体验卡等待好友领取"
                    activeIcon.visibility = View.GONE
                    activeText.visibility = View.GONE
                }

                // Type 4 shows only the icon and the main line, because the action views and
                // subDoc are all GONE.
                4 -> {
                    icon.setImageResource(R.drawable.icon_member_card)
                    mainDoc.text = "累积赠送好友 ${info.value} 张会员体验卡"
                    activeIcon.visibility = View.GONE
                    activeText.visibility = View.GONE
                    subDoc.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Plain view used as the row divider; its height comes from the layout params set by the
     * caller.
     */
    private fun getSeparator(): View {
        return View(context).apply {
            skin { background(R.attr.wh_skin_support_color_separator) }
        }
    }

    /**
     * Logs "go_member_share", asks schemeHandler to match a freshly built "member" URL and then
     * dismisses. The result of matches is not checked, so the dialog closes either way.
     */
    private fun handleGotoCheckMemberExpCard() {
        LogCollect.logCommonReport(
            "unsubscribe_retention_window",
            "go_member_share",
            action = "click"
        )
        val schemeHandler: SchemeMatcher = schemeHandler
        schemeHandler.matches(SchemeUrls.create("member", true).build())
        dismiss()
    }

    /**
     * Opens the row's scheme and closes the dialog; every path ends in dismiss.
     */
    private fun handleSchemeJump(info: UnsubInfo) {
        val scheme = info.scheme?.split("//")?.getOrNull(1)
        // With no usable target the dialog just closes, and no "go_member_album" event is logged.
        if (scheme.isNullOrEmpty()) {
            dismiss()
            return
        }
        LogCollect.logCommonReport(
            "unsubscribe_retention_window",
            "go_member_album",
            action = "click"
        )
        // The extracted part is rebuilt into a URL with SchemeUrls.create, then handed to
        // schemeHandler, and the dialog is dismissed afterwards.
        schemeHandler.matches(SchemeUrls.create(scheme, true).build())
        dismiss()
    }
}
