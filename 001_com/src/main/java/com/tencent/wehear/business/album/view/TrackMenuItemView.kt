/*
 * Builds a vertical menu item with an icon above a small bold caption, both in translucent white
 * and centered horizontally. The whole item changes its alpha when pressed or disabled. The iv and
 * tv fields are public, so callers set the icon image and the caption text after construction.
 */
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
import com.qmuiteam.qmui.util.QMUIColorHelper.setColorAlpha
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent

class TrackMenuItemView(context: Context) : QMUILinearLayout(context) {
    val iv = AppCompatImageView(context)
    val tv = QMUIQQFaceView(context)
    init {
        // The tint applies to whatever image is set on iv later, so any icon is drawn in 75% white
        // whatever its own colors.
        ImageViewCompat.setImageTintList(
            iv,
            ColorStateList.valueOf(
                setColorAlpha(
                    Color.WHITE,
                    0.75f
                )
            )
        )
        tv.setTextSize(tv.sp(10))
        tv.setTypeface(Typeface.DEFAULT_BOLD)
        tv.setTextColor(setColorAlpha(Color.WHITE, 0.5f))
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(
            iv, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {

                // Spacing is 16 dp above the icon, 4 dp between icon and caption, and 18 dp below
                // the caption.
                topMargin = this@TrackMenuItemView.dip(16)
            }
        )
        addView(
            tv, LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                topMargin = this@TrackMenuItemView.dip(4)
                bottomMargin = this@TrackMenuItemView.dip(18)
            }
        )
    }
}
