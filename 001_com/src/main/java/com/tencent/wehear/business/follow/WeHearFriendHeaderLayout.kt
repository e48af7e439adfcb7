/*
 * Builds a vertical header holding one horizontal row of a round icon, a label that fills the
 * remaining width and a trailing arrow, all colored through skin attributes. The row and its
 * children are built in property initializers, so they already exist when init adds the row to
 * this layout and draws its bottom divider.
 */
package com.tencent.wehear.business.follow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.skin.QMUISkinHelper
import vendor.uikit.core.ktx.LayoutSizes.matchParent
import vendor.uikit.core.ktx.LayoutSizes.wrapContent

class WeHearFriendHeaderLayout(context: Context) : QMUILinearLayout(context) {

    /**
     * Padding and icon size must stay declared above wechatItemView, because Kotlin runs property
     * initializers in source order; moved below it, they would still be 0 when setPadding and
     * LayoutParams read them.
     */
    val paddingHor = dip(20)

    val paddingVer = dip(14)

    val iconSize = dip(36)

    val weChatIcon = QMUIRadiusImageView2(context).apply {
        id = View.generateViewId()
        setRadius(-1)
        setImageResource(2131623958)
    }

    val tv = AppCompatTextView(context).apply {
        id = View.generateViewId()
        textSize = 16f
        text = "微信好友"
        skin { textColor(2130969954) }
    }

    val arrow = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(2131230987)
        skin { tintColor(2130969975) }
    }

    val wechatItemView = LinearLayout(context).apply {
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer)
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(weChatIcon, LayoutParams(iconSize, iconSize))
        addView(
            tv,
            LayoutParams(0, wrapContent(), 1f).apply {
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        )
        addView(
            arrow,
            LayoutParams(
                wrapContent(),
                wrapContent()
            )
        )
        skin { background(2130969578) }
    }

    init {
        orientation = VERTICAL
        addView(
            wechatItemView,
            LayoutParams(
                matchParent(),
                wrapContent()
            )
        )
        // The divider has no insets, is 1px thick and gets its first color from the current skin;
        // the bottomSeparator binding below ties the same attribute to later skin changes.
        updateBottomDivider(0, 0, 1, QMUISkinHelper.getSkinColor(this, 2130970015))
        skin { bottomSeparator(2130970015) }
    }
}
