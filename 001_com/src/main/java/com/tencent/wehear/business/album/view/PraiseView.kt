/*
 * A praise button: an icon centred in a 22dp rounded, skinned frame, followed by a small count
 * label. setChecked swaps the icon drawable and recolours icon and count together. It uses the
 * bg_app_3 attribute when checked and bg_app_1 otherwise, so icon and count always share one
 * colour.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qmuiteam.qmui.layout.QMUIFrameLayout
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.kotlin.wrapContent

class PraiseView(context: Context): LinearLayout(context) {

    val bg = QMUIFrameLayout(context).apply {
        setRadius(-1)
        this.skin(false) {
            background(R.attr.lin_app_3)
        }
    }

    val praiseIcon = AppCompatImageView(context).apply {
        setImageResource(R.drawable.icon_big_praise_default)
    }

    /**
     * No text colour is applied to the count until setChecked is first called.
     */
    val praiseNumber = AppCompatTextView(context).apply {
        textSize = 11f
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The icon keeps its own size, centred inside the frame that the next call fixes at 22dp
        // square.
        bg.addView(praiseIcon, FrameLayout.LayoutParams(
            wrapContent, wrapContent
        ).apply {
            gravity = Gravity.CENTER
        })
        addView(bg, LayoutParams(dip(22), dip(22)))
        addView(praiseNumber, LayoutParams(
            wrapContent, wrapContent
        ).apply {
            leftMargin = dip(2)
        })
    }

    /**
     * Both branches set the same three things (drawable, icon tint, count colour), differing only
     * in the drawable and the colour attribute used.
     */
    fun setChecked(checked: Boolean) {
        if (checked) {
            praiseIcon.setImageResource(R.drawable.icon_big_praise_ed)
            praiseIcon.skin(true) {
                tintColor(R.attr.bg_app_3)
            }
            praiseNumber.skin(true) {
                textColor(R.attr.bg_app_3)
            }
        } else {
            praiseIcon.setImageResource(R.drawable.icon_big_praise_default)
            praiseIcon.skin(true) {
                tintColor(R.attr.bg_app_1)
            }
            praiseNumber.skin(true) {
                textColor(R.attr.bg_app_1)
            }
        }
    }
}
