/*
 * Builds a vertical, centered pair of an icon above a small bold label, both tinted from the same
 * skin attribute so they change color together with the theme.
 */
package com.tencent.wehear.kotlin

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.skin
import app.theme.tint
import com.qmuiteam.qmui.kotlin.dip

class TopBarIconTextView(context: Context) : LinearLayout(context) {
    val iconView = AppCompatImageView(context).apply {
        skin {
            tint(R.attr.wh_skin_support_color_06)
        }
    }
    val textView = AppCompatTextView(context).apply {
        textSize = 10F
        typeface = Typeface.DEFAULT_BOLD
        skin {
            textColor(R.attr.wh_skin_support_color_06)
        }
    }
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The icon is added first so it sits above the text, and the text gets a 3dp gap from it.
        addView(iconView)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dip(3)
        })
    }
}
