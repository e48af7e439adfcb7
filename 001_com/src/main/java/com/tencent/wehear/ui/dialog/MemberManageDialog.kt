/*
 * Shows a bottom sheet for managing a continuous membership. It lists the user's name, a line
 * about remaining experience cards or the active subscription, the next charge date, the charge
 * amount, and a centered link for turning off auto-renewal. Every text is built once from the
 * constructor's user, member and price data when the dialog is created, and nothing here refreshes
 * it later. Init adds the views through addContentView with fixed dp top margins, then puts the
 * link straight on rootView. Tapping the link only calls closeAutoPayAction with this dialog,
 * leaving the actual action to the caller.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.central.MemberPriceItem
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.weread.ds.hear.user.UserTO

import java.util.concurrent.TimeUnit

import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

import format.formatCents

import app.pagepanel.SchemeStackViewModel

import span.appendClickableSpan
import span.appendDinMediumSpan

import com.qmuiteam.qmui.kotlin.skin

import app.common.DateUtils

/**
 * closeAutoPayAction receives the dialog itself, so the caller can act on it. Calling it is the
 * only thing the link does.
 */
class MemberManageDialog(
    context: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    schemeParts: SchemeParts,
    val user: UserTO,
    val memberInfo: MemberInfo,
    val memberPriceItem: MemberPriceItem,
    val closeAutoPayAction: (dialog: MemberManageDialog)->Unit
): BaseBottomSheet(context,schemeFrameViewModel,schemeParts) {

    private val spaceHor = context.dimen(R.dimen.common_space_hor_large)
    private val userName = AppCompatTextView(context).apply {
        text = user.name
        textSize = 20f
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }
    private val infoView = AppCompatTextView(context).apply {
        // A missing experience card, or a missing count, falls back to -1, which fails the cardNum
        // > 0 test below.
        val cardNum = memberInfo.experienceCard?.experienceCardNum ?: -1
        // Example: a non-experience member with 3 cards sees the card warning with 3 filled in. An
        // experience member, or anyone with 0 cards or none, sees the continuous monthly
        // subscription line instead.
        text = if (!memberInfo.isExperienceMember && cardNum > 0) "你还有 $cardNum 张体验卡，会员过期后，将无法使用。" else "你已开通“连续包月”服务"
        this.textSize = 14f
        skin {
            textColor(R.attr.wh_skin_support_color_06)
        }
    }

    /**
     * Holds one row, with a title on the left and a bold value on the right; the dialog fills both
     * texts after building it.
     */
    class InfoRowView(context: Context) : QMUIConstraintLayout(context) {
        val titleView = QMUISpanTouchFixTextView(context).apply {
            textSize = 15f
            skin {
                textColor(R.attr.wh_skin_support_color_09)
            }
        }

        val valueView = QMUISpanTouchFixTextView(context).apply {
            this.typeface = Typeface.DEFAULT_BOLD
            this.textSize = 15f
            skin {
                textColor(R.attr.wh_skin_support_color_03)
            }
        }

        init {
            addView(titleView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.f(this)
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            })

            addView(valueView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                q_2.f(this)
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            })
        }
    }

    private val separator1 = View(context).apply {
        skin {
            background(R.attr.wh_skin_support_color_separator)
        }
    }

    private val dateItemView = InfoRowView(context).apply {
        titleView.text = "下次扣款日期"
        valueView.text = SpannableStringBuilder().apply {
            // autoRenewableTime is read as a count of seconds.
            appendDinMediumSpan(DateUtils.formatDate(memberInfo.autoRenewableTime,
                TimeUnit.SECONDS,false,false))
        }
    }

    private val moneyItemView = InfoRowView(context).apply {
        titleView.text = "扣款金额"
        valueView.text = SpannableStringBuilder().apply {
            // Only the formatted price goes inside the DIN span. The 元 unit is appended after
            // apply, so it stays outside that span.
            appendDinMediumSpan(memberPriceItem.price.formatCents())
        }.append("元")
    }

    private val closeAutoPayTv = QMUISpanTouchFixTextView(context).apply textView@{
        // Needed so that taps reach the clickable span built below.
        setMovementMethodDefault()
        text = SpannableStringBuilder().apply {
            // Channel 130 gets a direct close label, and every other channel gets a label about
            // how to close auto-renewal. Both labels run the same closeAutoPayAction.
            val closeAutoPayText = if (memberInfo.autoRenewableChannel == 130) {
                "关闭自动续费"
            } else {
                "查看如何关闭自动续费"
            }
            appendClickableSpan(
                closeAutoPayText,
                this@textView,
                R.attr.wh_skin_support_color_06,
                true
            ) {
                // this@MemberManageDialog is the dialog, not the text view labelled textView
                // above.
                closeAutoPayAction(this@MemberManageDialog)
            }
        }
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        textSize = 14f
        skin {
            textColor(R.attr.wh_skin_support_color_06)
        }
    }

    private val separator2 = View(context).apply {
        skin {
            background(R.attr.wh_skin_support_color_separator)
        }
    }

    init {
        addContentView(userName, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Every content view uses the same spaceHor side margins, read once from
                // common_space_hor_large, plus its own top margin.
                this.leftMargin = spaceHor
                this.rightMargin = spaceHor
            this.topMargin = context.dip(13)
        })
        addContentView(infoView, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.leftMargin = spaceHor
            this.rightMargin = spaceHor
            this.topMargin = context.dip(5)
        })

        // Height 1 is in pixels, not dp, so the line stays one pixel thick at every screen
        // density.
        addContentView(separator1, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            1).apply {
            this.leftMargin = spaceHor
            this.rightMargin = spaceHor
            this.topMargin = context.dip(22)
        })

        addContentView(dateItemView, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.leftMargin = spaceHor
            this.rightMargin = spaceHor
            this.topMargin = context.dip(21)
        })

        addContentView(moneyItemView, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            this.leftMargin = spaceHor
            this.rightMargin = spaceHor
            this.topMargin = context.dip(18)
        })

        addContentView(separator2, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).apply {
            this.leftMargin = spaceHor
            this.rightMargin = spaceHor
            this.topMargin = context.dip(25)
        })

        // Added to rootView directly instead of through addContentView, after all content views.
        // Its CENTER_HORIZONTAL layout gravity centers the wrapped text, and it sits 33dp below
        // the view above it.
        rootView.addView(closeAutoPayTv, QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = spaceHor
            rightMargin = spaceHor
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = context.dip(33)
        })
    }
}
