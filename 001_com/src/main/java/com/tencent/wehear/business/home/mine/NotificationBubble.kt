/*
 * Builds a rounded, shadowed and bordered pill that shows a leading icon, a bold notification text
 * and a trailing arrow in one horizontal row. All setup happens in init. The bubble starts GONE,
 * and its text stays empty until notificationTv is set from outside. Skin attributes supply the
 * text colour, arrow tint, background and border, so these follow the active skin, while
 * setImgResId lets a caller replace the background with a drawable resource.
 */
package com.tencent.wehear.business.home.mine

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import dimen.DimenUtils.dip
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin
import app.activity.LogTagOwner

class NotificationBubble(context: Context) : QMUILinearLayout(context), LogTagOwner {
    val notificationTv : AppCompatTextView
    init {
        notificationTv = AppCompatTextView(context).also {
            it.textSize = 12f
            it.typeface = Typeface.DEFAULT_BOLD
            it.skin {
                textColor(R.attr.wh_skin_support_color_05)
            }
        }
        orientation = HORIZONTAL
        shadowElevation = dip(this, 9)
        setShadowAlpha(0.3f)
        setRadius(-1)
        setPadding(dip(this, 6), dip(this, 6), dip(this, 11), dip(this, 6))
        gravity = Gravity.CENTER_VERTICAL
        addView(AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_me_tips_notify)
        })

        addView(
            notificationTv,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // The text sits 8dp from the leading icon and 4dp before the arrow.
                leftMargin = dip(this@NotificationBubble, 8)
                rightMargin = dip(this@NotificationBubble, 4)
            }
        )

        addView(AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_time_arrow)
            skin {
                tintColor(R.attr.wh_skin_support_color_10)
            }
        })
        setBorderWidth(1)
        visibility = View.GONE

        skin {
            background(R.attr.wh_skin_support_color_block_bg_01)
            border(R.attr.wh_skin_support_color_separator)
        }
    }

    /** The bubble's background, e.g. red while there are unread chats. */
    fun setImgResId(resId: Int) {
        setBackgroundResource(resId)
    }
}
