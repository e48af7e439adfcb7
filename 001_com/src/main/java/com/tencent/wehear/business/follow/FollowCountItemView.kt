/*
 * Builds a text label with 14sp bold text, 16dp horizontal and 10dp vertical padding, and a text
 * color taken from the textN skin attribute.
 */
package com.tencent.wehear.business.follow

import android.content.Context
import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin

class FollowCountItemView(
    context: Context
) : AppCompatTextView(context) {

    init {
        setTextSize(14f)
        setTypeface(Typeface.DEFAULT_BOLD)
        val hor = dip(16)
        val ver = dip(10)
        setPadding(hor, ver, hor, ver)
        skin {
            textColor(R.attr.textN)
        }
    }
}
