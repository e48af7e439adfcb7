package com.tencent.wehear.business.follow

import android.content.Context
import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.wehear.R
import com.qmuiteam.qmui.kotlin.dip as g
import com.qmuiteam.qmui.kotlin.skin as h

class FollowCountItemView(
    context: Context
) : AppCompatTextView(context) {

    init {
        // The float overload takes scaled pixels, so this is 14sp.
        setTextSize(14f)
        setTypeface(Typeface.DEFAULT_BOLD)
        val hor = g(16)
        val ver = g(10)
        setPadding(hor, ver, hor, ver)
        h {
            textColor(R.attr.textN)
        }
    }
}
