/*
 * Header row for inviting through WeChat: one full-width SocialCommonHeaderItemView with an icon
 * and title, in a vertical layout with 8dp bottom padding and a bottom divider.
 */
package com.tencent.wehear.business.recorder

import android.content.Context
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.business.follow.view.SocialCommonHeaderItemView
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinHelper

class InviteWeChatShareItemView(context: Context) : QMUILinearLayout(context) {
    val wechatItemView = SocialCommonHeaderItemView(context).apply {
        this.icon.setImageResource(2131623958)
        this.titleTv.text = "去微信邀请"
    }

    init {
        orientation = VERTICAL
        addView(wechatItemView, LinearLayout.LayoutParams(matchParent, wrapContent))
        setPadding(0, 0, 0, dip(8))
        // The divider color is read from the current skin once here, and the skin block below
        // registers the same attribute so the separator follows later skin changes.
        onlyShowBottomDivider(0, 0, 1, QMUISkinHelper.getSkinColor(this, 2130970018))
        skin {
            bottomSeparator(2130970018)
        }
    }
}
