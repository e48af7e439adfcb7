package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout

import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView

import com.tencent.wehear.util.color.withAlpha

import g.g.a.m.c

/**
 * Download menu item: a status icon above a label. It fades both when pressed and when disabled,
 * so setEnabled(false) shows visibly.
 */
class TrackDownloadMenuItemView(context: Context) : QMUILinearLayout(context) {

    val iv = IntroOfflineStatusIcon(context)

    val tv = QMUIQQFaceView(context).apply {
        textSize = g.g.a.m.b.j(this, 10)
        typeface = Typeface.DEFAULT_BOLD
        setTextColor((-0x1).withAlpha(0.5f))
    }

    init {
        changeAlphaWhenPress = true
        changeAlphaWhenDisable = true

        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        addView(
            iv,
            LayoutParams(c.n(), c.n()).apply {
                // These three vertical margins, together with the icon and label, make up the
                // item's whole height.
                topMargin = g.g.a.m.b.e(this@TrackDownloadMenuItemView, 16)
            }
        )

        addView(
            tv,
            LayoutParams(c.n(), c.n()).apply {
                topMargin = g.g.a.m.b.e(this@TrackDownloadMenuItemView, 4)
                bottomMargin = g.g.a.m.b.e(this@TrackDownloadMenuItemView, 18)
            }
        )
    }
}
