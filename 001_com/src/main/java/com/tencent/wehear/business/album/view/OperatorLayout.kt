/*
 * Builds a horizontal, press-dimmed row with an icon followed by a count label, both tinted with
 * the same skin color attribute and centered vertically within 6dp side padding.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wehear.R
import com.tencent.wehear.module.font.FontRepo
import com.qmuiteam.qmui.kotlin.dip
import app.audio.connect.appendDinBoldSpan
import touch.applyPressAlpha
import com.qmuiteam.qmui.kotlin.skin

open class OperatorLayout(context: Context) : LinearLayout(context) {
    val iv: AppCompatImageView
    val numberTv: AppCompatTextView

    init {
        iv = AppCompatImageView(context).apply {
            skin { src(R.attr.wh_skin_support_color_07) }
        }
        // The count starts GONE, holding a "1" span set through appendDinBoldSpan; the DIN regular
        // typeface falls back to Typeface.DEFAULT when FontRepo returns null.
        numberTv = AppCompatTextView(context).apply {
            textSize = 12f
            visibility = View.GONE
            gravity = Gravity.CENTER_VERTICAL
            typeface = FontRepo.getDinRegularTypeface() ?: Typeface.DEFAULT
            includeFontPadding = false
            setText(SpannableStringBuilder().apply { appendDinBoldSpan(this, "1") })
            skin { textColor(R.attr.wh_skin_support_color_07) }
        }
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        applyPressAlpha()
        setPadding(dip(6), 0, dip(6), 0)
        // Both children fill the row's height, and the count sits 3dp after the icon.
        addView(iv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(numberTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
            leftMargin = dip(3)
        })
    }
}
