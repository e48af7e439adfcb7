/*
 * Builds a send-to-user bottom sheet with three parts: a bold title naming the target user, a
 * rounded card with a cover, a title line and an author line, and a row of cancel and send
 * buttons. Each view is built in a property initializer. Kotlin runs those in declaration order
 * before the init block, so the buttons and card views must stay declared above the containers
 * that add them. The init block then appends the title, card and buttons to rootView in that
 * order. Either button stores its SheetAction in action and then dismisses; the public cover,
 * title and author views start empty for others to fill.
 */
package com.tencent.wehear.ui.dialog

import app.theme.backgroundColor
import app.theme.strokeColor
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.pagepanel.SchemeStackViewModel

import app.text2.IconSize

import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

import com.qmuiteam.qmui.layout.QMUIPriorityLinearLayout
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.tencent.wehear.R
import com.tencent.wehear.ui.btn.FillStyle3Button
import com.tencent.wehear.ui.cover.BasicCoverView
import com.tencent.weread.ds.hear.user.UserTO

import com.qmuiteam.qmui.kotlin.onClick
import com.qmuiteam.qmui.kotlin.skin

import app.skin.getThemeColor

open class BaseSendBottomSheet(
    contextParam: Context,
    schemeFrameViewModel: SchemeStackViewModel,
    targetUser: UserTO,
) : BaseBottomSheet(contextParam, schemeFrameViewModel) {

    @SuppressLint("SetTextI18n")
    private val title = AppCompatTextView(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        val displayName = targetUser.displayName
        text = "分享给${if (displayName.isEmpty()) targetUser.name else displayName}"
        typeface = Typeface.DEFAULT_BOLD
        textSize = 18f
        skin {
            textColor(R.attr.wh_skin_support_color_00)
        }
    }

    private val cancelBtn = FillStyle3Button(context, null).apply {
        text = resources.getString(R.string.cancel_with_space)
        // action is assigned before dismiss(), so it already holds Cancel by the time the sheet is
        // dismissed.
        onClick {
            action = BaseBottomSheet.SheetAction.Cancel
            dismiss()
        }
    }

    private val confirmBtn = FillStyle3Button(context, null).apply {
        text = resources.getString(R.string.send)
        setTextColor(ContextCompat.getColor(context, R.color.wh_skin_support_color_15))
        // A left-to-right gradient between the two theme gradient colors replaces the button's own
        // background.
        background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(
                context.getThemeColor(R.color.wh_skin_support_color_gradient_left),
                context.getThemeColor(R.color.wh_skin_support_color_gradient_right)
            )
        }
        skin { }
        onClick {
            action = BaseBottomSheet.SheetAction.Confirm
            dismiss()
        }
    }

    /**
     * Both buttons get zero width and weight 1, so they split the width left after the 15dp gap
     * equally. A 345dp row gives each button 165dp.
     */
    private val btnContainer = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        addView(
            cancelBtn,
            LinearLayout.LayoutParams(0, this.dimen(R.dimen.btn_height_48)).apply {
                weight = 1F
            }
        )
        addView(
            confirmBtn,
            LinearLayout.LayoutParams(0, this.dimen(R.dimen.btn_height_48)).apply {
                leftMargin = context.dip(15)
                weight = 1F
            }
        )
    }

    /**
     * A generated id is needed because the title's RIGHT_OF rule in albumContainer refers to it.
     */
    val albumAvatarView = BasicCoverView(context, IconSize.Size56).apply {
        id = View.generateViewId()
        skin {
            strokeColor(R.attr.wh_skin_support_color_separator)
        }
    }

    /**
     * Its id anchors the author line's ALIGN_LEFT and BELOW rules. Text that does not fit one line
     * is cut with an ellipsis at the end.
     */
    val albumTitleView = AppCompatTextView(context).apply {
        id = View.generateViewId()
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        skin {
            textColor(R.attr.wh_skin_support_color_03)
        }
    }

    /**
     * It has no id because no layout rule points at it. Unlike the title, it sets no ellipsize.
     */
    val albumAuthorView = AppCompatTextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        isSingleLine = true
        skin {
            textColor(R.attr.wh_skin_support_color_08)
        }
    }

    /**
     * Inside 16dp padding, the 56dp cover sits vertically centred on the left. The title starts
     * 12dp right of the cover and 6dp down, and the author sits 4dp below the title at the same
     * left edge. The radius rounds the card's corners by 12dp.
     */
    private val albumContainer = QMUIRelativeLayout(context).apply {
        setPadding(dip(16), dip(16), dip(16), dip(16))
        addView(
            albumAvatarView,
            RelativeLayout.LayoutParams(dip(56), dip(56)).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        )
        addView(
            albumTitleView,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.RIGHT_OF, albumAvatarView.id)
                topMargin = dip(6)
                leftMargin = dip(12)
            }
        )
        addView(
            albumAuthorView,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_LEFT, albumTitleView.id)
                addRule(RelativeLayout.BELOW, albumTitleView.id)
                topMargin = dip(4)
            }
        )
        radius = dip(12)
        skin {
            backgroundColor(R.attr.wh_skin_support_color_15)
        }
    }

    init {
        // The order of the addView calls sets the stacking: the title first, the card 16dp below
        // it, then the buttons 20dp below the card.
        rootView.run {
            addView(
                title,
                applyLayoutParams(
                    QMUIPriorityLinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                ).apply {
                    topMargin = context.dip(16)
                }
            )
            addView(
                albumContainer,
                applyLayoutParams(
                    QMUIPriorityLinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                ).apply {
                    topMargin = context.dip(16)
                }
            )
            addView(
                btnContainer,
                applyLayoutParams(
                    QMUIPriorityLinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                ).apply {
                    topMargin = context.dip(20)
                }
            )
        }
    }
}
