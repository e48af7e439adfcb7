package com.tencent.wehear.business.album.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.tencent.wehear.util.color.colorWithAlpha
import g.g.a.m.b
import g.g.a.m.c

/**
 * Vertical stack of an icon over a label; pressing or disabling the item dims it through alpha.
 */
class TrackMenuItemView(context: Context) : QMUILinearLayout(context) {
    val iv = AppCompatImageView(context)
    val tv = QMUIQQFaceView(context)
    init {
        // The icon is tinted white at 75% alpha and the label at 50%, so the icon reads brighter
        // than its text.
        ImageViewCompat.setImageTintList(
            iv,
            ColorStateList.valueOf(
                colorWithAlpha(
                    Color.WHITE,
                    0.75f
                )
            )
        )
        tv.setTextSize(b.j(tv, 10))
        tv.setTypeface(Typeface.DEFAULT_BOLD)
        tv.setTextColor(colorWithAlpha(Color.WHITE, 0.5f))
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The icon's top margin of 16 plus the label's 4 above and 18 below set the item's height.
        addView(
            iv, LinearLayout.LayoutParams(c.n(), c.n()).apply {

                topMargin = b.e(this@TrackMenuItemView, 16)
            }
        )
        addView(
            tv, LinearLayout.LayoutParams(c.n(), c.n()).apply {
                topMargin = b.e(this@TrackMenuItemView, 4)
                bottomMargin = b.e(this@TrackMenuItemView, 18)
            }
        )
    }
}
