/*
 * Extends the live tag with a trailing arrow icon. The parent init runs first, so the arrow lands
 * after the label, and the right padding drops from 6dp to 4dp.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.util.QMUIViewHelper

class LivingTagViewWithArrow(context: Context) : LivingTagView(context) {
    init {
        QMUIViewHelper.setPaddingRight(this, dip(4))
        addView(AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_arrow)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = dip(4)
        })
    }
}
