/*
 * Base bottom sheet for membership prompts: it builds a bold title, two smaller tip lines and a
 * two-button row, then adds them to the sheet content in that order. Subclasses set texts, click
 * handlers and button visibility on the public views from their own init blocks, which run after
 * this class's fields and init. show() gates display: it shows a toast and returns without showing
 * when the account's parental control flag is set or when the channel check returns true.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel.ChannelManager
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.tencent.wehear.R
import com.tencent.wehear.core.central.SchemeParts
import com.tencent.wehear.core.storage.entity.AccountSetting
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.wehear.ui.btn.MemberActionButton
import dimen.DimenUtils
import app.pagepanel.SchemeStackViewModel
import extensions.registerAutoRead
import app.recorder.ToastUtil
import com.qmuiteam.qmui.kotlin.skin

open class MemberTipDialog(context: Context,
                             schemeFrameViewModel: SchemeStackViewModel,
                             schemeParts: SchemeParts) : BaseBottomSheet(context, schemeFrameViewModel, schemeParts) {

    val titleTv = QMUISpanTouchFixTextView(context).apply {
        textSize = 18f
        gravity = Gravity.CENTER_HORIZONTAL
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val tip1Tv = QMUISpanTouchFixTextView(context).apply {
        textSize = 13f
        gravity = Gravity.CENTER_HORIZONTAL
        skin {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    /**
     * This default text stays unless a subclass overwrites it, as the end-of-trial and
     * try-function dialogs leave it.
     */
    val tip2Tv = QMUISpanTouchFixTextView(context).apply {
        textSize = 13f
        gravity = Gravity.CENTER_HORIZONTAL
        text = "升级为付费会员可不限次使用"
        skin {
            textColor(R.attr.wh_skin_support_color_07)
        }
    }

    /**
     * The generated IDs let the constraint layout below link the two buttons to each other.
     */
    val normalActionBtn = FillStyle3Button(context, null).apply {
        id = View.generateViewId()
    }

    val memberActionBtn = MemberActionButton(context).apply {
        id = View.generateViewId()
    }

    /**
     * memberActionBtn is declared above this field, so its generated id already exists when the
     * constraints reference it.
     */
    private val btnContainer = ConstraintLayout(context).apply {
        addView(normalActionBtn, ConstraintLayout.LayoutParams(0, DimenUtils.dimenPx(this, R.dimen.btn_height_48)).apply {
            q_2.f(this)
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToLeft = memberActionBtn.id
            // Both buttons have width 0 and are linked to each other, so the row width left after
            // margins splits 3 to 7. For example, a 345px row with a 15px gap leaves 330px: 99px
            // for this button and 231px for the member button.
            horizontalWeight = 3f
        })

        addView(memberActionBtn, ConstraintLayout.LayoutParams(0, DimenUtils.dimenPx(this, R.dimen.btn_height_48)).apply {
            q_2.f(this)
            leftToRight = normalActionBtn.id
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            horizontalWeight = 7f
            leftMargin = DimenUtils.dpToPx(context, 15)
            // no gap on the left when the normal button is hidden
            goneLeftMargin = 0
        })
    }

    init {
        addContentView(titleTv, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = DimenUtils.dpToPx(context, 16)
        })

        addContentView(tip1Tv, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = DimenUtils.dpToPx(context, 8)
        })

        addContentView(tip2Tv, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = DimenUtils.dpToPx(context, 2)
        })

        addContentView(btnContainer, applyLayoutParams(QMUIPriorityLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)).apply {
            topMargin = DimenUtils.dpToPx(context, 20)
        })
    }

    /**
     * A fresh AccountSetting is made on every call, and registerAutoRead runs on it before
     * parentalControl is read. The channel check runs only if the parental control check passes.
     */
    override fun show() {
        AccountSetting().let {
            registerAutoRead(it, true)
            if (it.parentalControl) {
                // 如果是青少年模式，就不能显示开会员dialog
                ToastUtil.showToast("青少年模式下，该功能不可用", true)
                return
            }
        }
        if (ChannelManager.isOfficialChannel()) {
            ToastUtil.showToast("成为会员功能仅在大陆应用渠道可用", true)
            return
        }
        super.show()
    }
}
