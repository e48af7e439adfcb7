package com.tencent.ilink.network

import android.widget.ImageView
import com.qmuiteam.qmui.kotlin.skin
import com.tencent.wehear.R

/** Skinned icons of the search bar. */
object ViewSkinUtils {
    /** Shows the icon tinted like the search hint text, following skin changes. */
    @JvmStatic
    fun setSearchDrawable(view: ImageView, resId: Int) {
        view.setImageResource(resId)
        view.skin { tintColor(R.attr.wh_skin_support_color_11) }
    }
}
