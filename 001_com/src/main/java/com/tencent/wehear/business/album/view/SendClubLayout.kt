/*
 * Builds a bar holding one full-width, 62dp-tall button with a fixed bold 15sp label tinted by
 * skin color 17. The button is built first, then the frame gets the shared top-bar style and a 0.8
 * shadow alpha before the button is added.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import com.qmuiteam.qmui.layout.QMUIButton
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import dimen.DimenUtils
import views.applySkin
import app.topbar.TopBarSkin
import app.topbar.ViewInsetsUtils.clearMinSize

class SendClubLayout(context: Context): QMUIFrameLayout(context) {
    val sendBtn: QMUIButton

    init {
        sendBtn = QMUIButton(context).apply {
            id = generateViewId()
            clearMinSize(this)
            setChangeAlphaWhenPress(true)
            gravity = Gravity.CENTER
            textSize = 15f
            typeface = Typeface.DEFAULT_BOLD
            applySkin {
                textColor(R.attr.wh_skin_support_color_17)
            }
            gravity = Gravity.CENTER
            // With the button's own background cleared, only the frame's styling shows behind the
            // label.
            background = null
            text = "发表帖子"
        }

        TopBarSkin.applyStyle(this@SendClubLayout)
        // This is set after TopBarSkin.applyStyle, so this value wins if that call also sets
        // shadow alpha.
        shadowAlpha = 0.8f
        addView(sendBtn, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(this@SendClubLayout, 62),
        ))
    }
}
