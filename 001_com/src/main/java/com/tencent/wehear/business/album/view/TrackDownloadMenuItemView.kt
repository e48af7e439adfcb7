/*
 * Builds a menu item for download state: an offline-status icon above a 10sp bold caption, stacked
 * vertically and centred horizontally. QMUILinearLayout's alpha options dim the whole item while
 * it is pressed or disabled. The margins give 16dp above the icon, 4dp between icon and caption,
 * and 18dp below the caption.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout

import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.qqface.QMUIQQFaceView

import app.theme.withAlpha

import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.kotlin.wrapContent

class TrackDownloadMenuItemView(context: Context) : QMUILinearLayout(context) {

    val iv = IntroOfflineStatusIcon(context)

    val tv = QMUIQQFaceView(context).apply {
        textSize = sp(10)
        setTypeface(Typeface.DEFAULT_BOLD)
        setTextColor((-0x1).withAlpha(0.5f))
    }

    init {
        // The disabled alpha means that disabling this view also shows visually, not only in its
        // touch handling.
        setChangeAlphaWhenPress(true)
        setChangeAlphaWhenDisable(true)

        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        addView(
            iv,
            LayoutParams(wrapContent, wrapContent).apply {
                topMargin = this@TrackDownloadMenuItemView.dip(16)
            }
        )

        addView(
            tv,
            LayoutParams(wrapContent, wrapContent).apply {
                topMargin = this@TrackDownloadMenuItemView.dip(4)
                bottomMargin = this@TrackDownloadMenuItemView.dip(18)
            }
        )
    }
}
