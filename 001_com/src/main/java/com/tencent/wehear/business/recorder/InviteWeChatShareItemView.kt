package com.tencent.wehear.business.recorder

import android.content.Context
import android.widget.LinearLayout
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.business.follow.view.SocialCommonHeaderItemView
import g.f.a.m.g
import g.f.a.m.h
import g.f.a.m.n
import g.f.a.m.o
import g.f.a.p.f_2

class InviteWeChatShareItemView(context: Context) : QMUILinearLayout(context) {
    val wechatItemView = SocialCommonHeaderItemView(context).apply {
        this.icon.setImageResource(2131623958)
        this.titleTv.text = "去微信邀请"
    }

    init {
        orientation = VERTICAL
        addView(wechatItemView, LinearLayout.LayoutParams(n(), o()))
        setPadding(0, 0, 0, g(8))
        // b and the h block both take attribute 2130970018; change them together.
        b(0, 0, 1, f_2.a(this, 2130970018))
        h {
            f(2130970018)
        }
    }
}
