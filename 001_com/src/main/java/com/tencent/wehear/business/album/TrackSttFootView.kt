package com.tencent.wehear.business.album

import android.content.Context
import android.widget.FrameLayout
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.album.view.TrackSttReadNextButton

class TrackSttFootView(context: Context) : QMUIFrameLayout(context) {
    val spaceHor = g.f.a.m.b.b(this, R.dimen.space_l)
    val nextButton = TrackSttReadNextButton(context)

    init {
        // Padding is horizontal only, so the button is inset by space_l on each side.
        setPadding(spaceHor, 0, spaceHor, 0)
        addView(nextButton, FrameLayout.LayoutParams(g.f.a.m.c.n(), g.f.a.m.c.o()))
    }
}
