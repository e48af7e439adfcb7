/*
 * Builds a vertical header of three stacked invite rows, each a SocialCommonHeaderItemView given
 * an icon resource and a title. The third row also shows a single-line info text and swaps its
 * arrow and social button for the click wrapper. The container pads its bottom by 12dp and draws a
 * one-pixel bottom divider whose color is also bound through the skin.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.business.follow.view.SocialCommonHeaderItemView
import com.qmuiteam.qmui.kotlin.clearSkin
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.matchParent
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent
import com.qmuiteam.qmui.skin.QMUISkinHelper

class AudienceInviteHeaderLayout(context: Context) : QMUILinearLayout(context) {
    val wechatItemView = SocialCommonHeaderItemView(context).apply {
        icon.setImageResource(2131623958)
        titleTv.text = "去微信邀请"
    }

    val momentItemView = SocialCommonHeaderItemView(context).apply {
        icon.setImageResource(2131623957)
        titleTv.text = "去朋友圈邀请"
    }

    val exploreItemView = SocialCommonHeaderItemView(context).apply {
        icon.setImageResource(2131623956)
        titleTv.text = "通知我的朋友"
        infoTv.text = "你的开麦将同时推荐到探索流"
        infoTv.isSingleLine = true
        infoTv.visibility = VISIBLE
        arrow.visibility = GONE
        socialBtn.visibility = GONE
        socialClickWrapper.visibility = VISIBLE

        // Strips the skin bindings from this row only; the other two rows keep theirs.
        clearSkin()
    }

    init {
        orientation = VERTICAL
        addView(wechatItemView, LinearLayout.LayoutParams(matchParent, wrapContent))
        addView(momentItemView, LinearLayout.LayoutParams(matchParent, wrapContent))
        addView(exploreItemView, LinearLayout.LayoutParams(matchParent, wrapContent))
        val verticalPadding = dip(12)
        setPadding(0, 0, 0, verticalPadding)

        // The divider color is read once here, and the skin block below binds the same attribute
        // so the separator is recolored when the skin changes.
        onlyShowBottomDivider(0, 0, 1, QMUISkinHelper.getSkinColor(this, 2130970018))
        skin {
            bottomSeparator(2130970018)
        }
    }
}
