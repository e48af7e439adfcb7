package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.business.follow.view.SocialCommonHeaderItemView
import com.tencent.wehear.kotlin.setVisible

/**
 * Vertical header with three fixed rows, stacked in the order added in init: WeChat, moments, then
 * explore.
 */
class AudienceInviteHeaderLayout(context: Context) : QMUILinearLayout(context) {
    val wechatItemView = SocialCommonHeaderItemView(context).apply {
        icon.setImageResource(2131623958)
        titleTv.text = "去微信邀请"
    }

    val momentItemView = SocialCommonHeaderItemView(context).apply {
        icon.setImageResource(2131623957)
        titleTv.text = "去朋友圈邀请"
    }

    /**
     * Unlike the other rows, the explore row shows a single-line info text and the click wrapper,
     * with the arrow and social button hidden.
     */
    val exploreItemView = SocialCommonHeaderItemView(context).apply {
        icon.setImageResource(2131623956)
        titleTv.text = "通知我的朋友"
        infoTv.text = "你的开麦将同时推荐到探索流"
        infoTv.isSingleLine = true
        infoTv.visibility = VISIBLE
        arrow.visibility = GONE
        socialBtn.setVisible(false)
        socialClickWrapper.visibility = VISIBLE

        g.f.a.m.d_2.a(this)
    }

    init {
        orientation = VERTICAL
        addView(wechatItemView, LinearLayout.LayoutParams(g.f.a.m.c.n(), g.f.a.m.c.o()))
        addView(momentItemView, LinearLayout.LayoutParams(g.f.a.m.c.n(), g.f.a.m.c.o()))
        addView(exploreItemView, LinearLayout.LayoutParams(g.f.a.m.c.n(), g.f.a.m.c.o()))
        val verticalPadding = g.f.a.m.b.g(this, 12)
        // Only bottom padding is set; top, left and right stay zero.
        setPadding(0, 0, 0, verticalPadding)

        b(0, 0, 1, g.f.a.p.f_2.a(this, 2130970018))
        g.f.a.m.d_2.h(this, false, {
            f(2130970018)
        }, 1, null)
    }
}
