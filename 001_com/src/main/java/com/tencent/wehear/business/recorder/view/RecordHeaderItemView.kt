/*
 * A bold 14sp header text item with a skin-driven colour and 22dp side and 16dp top and bottom
 * padding, which makes its touch area larger than the text.
 */
package com.tencent.wehear.business.recorder.view

import android.content.Context
import android.graphics.Typeface
import android.view.View
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.tencent.wehear.R
import dimen.DimenUtils
import views.applySkin

class RecordHeaderItemView(context: Context) : QMUIAlphaTextView(context) {
    init {
        // Each instance gets its own generated id, so several can sit in one parent and be
        // referenced.
        id = View.generateViewId()
        typeface = Typeface.DEFAULT_BOLD
        textSize = 14f
        applySkin { textColor(R.attr.wh_skin_support_color_09) }
        setPadding(
                DimenUtils.dpInt(this, 22),
                DimenUtils.dpInt(this, 16),
                DimenUtils.dpInt(this, 22),
                DimenUtils.dpInt(this, 16)
        )
    }
}
