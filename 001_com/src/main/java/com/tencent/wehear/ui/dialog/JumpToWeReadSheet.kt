/*
 * Shows a bottom sheet with a book cover, title and author line above a full-width round button.
 * Tapping the header block or the button does the same thing: it records SheetAction.Confirm and
 * dismisses the sheet. The cover image is loaded asynchronously by Glide into an 80x116dp view.
 * The title and author sit in a vertical chain beside the cover. The header is added as content
 * before the button, which fixes their top-to-bottom order.
 */
package com.tencent.wehear.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.lazy.grid.q_2
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenUtils.dpToPx
import dimen.DimenUtils.getDimenPx
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.tencent.wehear.R
import com.tencent.wehear.combo.view.CommonRoundButton
import com.tencent.wehear.module.font.FontRepo
import views.applySkin
import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.util.QMUISpanHelper.generateHorIconText
import androidx.core.content.ContextCompat.getDrawable
import imageurl.toThumb8Url
import app.pagepanel.SchemeStackViewModel

class JumpToWeReadSheet(
    context: Context,
    cover: String,
    title: String,
    author: String,
    newRating: Int,
    schemeFrameViewModel: SchemeStackViewModel
) : BaseBottomSheet(context, schemeFrameViewModel) {
    /**
     * The header dims while pressed. On a tap, action is assigned before dismiss(), so it already
     * holds Confirm by the time the sheet is dismissed.
     */
    val headView = QMUIConstraintLayout(context).apply {
        setChangeAlphaWhenPress(true)
        onClick {
            action = BaseBottomSheet.SheetAction.Confirm
            dismiss()
        }
    }

    val coverView = AppCompatImageView(context, null).apply {
        id = View.generateViewId()
    }
    val titleView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize = 18f
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        // Uses the serif bold face from FontRepo when it returns one; a null result falls back to
        // the default bold typeface.
        typeface = FontRepo.getSourceHanSerifBoldTypeface() ?: Typeface.DEFAULT_BOLD
        includeFontPadding = false
        // Adds 1dp of extra line spacing and keeps the multiplier at 1, which affects the two-line
        // case.
        setLineSpacing(dpToPx(this, 1).toFloat(), 1f)
        text = title.trim()
        applySkin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    val infoView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize = 13f
        ellipsize = TextUtils.TruncateAt.END
        typeface = Typeface.DEFAULT_BOLD
        // Forces a single line, so a long author string is cut with an ellipsis at the end.
        setSingleLine()
        text = author
        applySkin {
            textColor(R.attr.wh_skin_support_color_06)
        }
    }

    val confirmBtn = CommonRoundButton(context, null).apply {
        val s = "打开微信读书App阅读本书"
        // The label is built by QMUISpanHelper from the text, the icon_weread drawable and a 6dp
        // value, with this button passed as the final argument.
        text = generateHorIconText(
            s,
            dpToPx(context, 6),
            getDrawable(context, R.drawable.icon_weread),
            R.attr.combo_skin_support_round_button_text_color,
            0,
            null,
            0,
            0,
            this
        )
        onClick {
            action = BaseBottomSheet.SheetAction.Confirm
            dismiss()
        }
    }

    init {
        // The decode size is capped at the cover view's own 80x116dp, so the bitmap is not larger
        // than it is shown. The placeholder appears until the load finishes or if it fails.
        Glide.with(context)
            .load(cover.toThumb8Url())
            .override(dpToPx(context, 80), dpToPx(context, 116))
            .placeholder(R.drawable.icon_cover_empty_dark)
            .into(coverView)
        headView.addView(coverView, ConstraintLayout.LayoutParams(dpToPx(context, 80), dpToPx(context, 116)).apply {
            q_2.e(this)
        })
        // Width 0 with matchConstraintDefaultWidth 1 is the wrap mode: the text is as wide as its
        // content but no wider than the space right of the cover. horizontalBias 0 pins it to the
        // left. Chain style 2 is packed, so title and author stay together, centred in the cover's
        // height. infoView.id can be referenced here because ids were generated at construction.
        headView.addView(titleView, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToRight = coverView.id
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = coverView.id
            bottomToTop = infoView.id
            matchConstraintDefaultWidth = 1
            verticalChainStyle = 2
            leftMargin = dpToPx(context, 20)
            horizontalBias = 0f
            topMargin = dpToPx(context, -1)
        })
        // This closes the chain: the top follows the title's bottom, and the bottom is tied to the
        // cover's bottom.
        headView.addView(infoView, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            leftToLeft = titleView.id
            topToBottom = titleView.id
            bottomToBottom = coverView.id
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            matchConstraintDefaultWidth = 1
            verticalChainStyle = 2
            topMargin = dpToPx(context, 6)
            horizontalBias = 0f
        })

        addContentView(headView, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, QMUIPriorityLinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dpToPx(context, 11)
            leftMargin = dpToPx(context, 20)
            rightMargin = dpToPx(context, 20)
        })

        // The button height comes from the btn_height_48 dimension. It sits 24dp under the header,
        // with the same 20dp side margins.
        addContentView(confirmBtn, QMUIPriorityLinearLayout.LayoutParams(QMUIPriorityLinearLayout.LayoutParams.MATCH_PARENT, getDimenPx(context, R.dimen.btn_height_48)).apply {
            topMargin = dpToPx(context, 24)
            leftMargin = dpToPx(context, 20)
            rightMargin = dpToPx(context, 20)
        })
    }
}
