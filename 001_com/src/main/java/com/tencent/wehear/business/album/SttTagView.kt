/*
 * Alpha-feedback text view at 14 sp whose text color follows the skin attribute, holding an
 * optional AppendedUrl that code in the same module can set.
 */
package com.tencent.wehear.business.album

import android.content.Context
import com.qmuiteam.qmui.kotlin.skin
import app.track.AppendedUrl
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.tencent.wehear.R

class SttTagView(context: Context) : QMUIAlphaTextView(context) {

    init {
        setTextSize(14f)
        skin {
            textColor(R.attr.wh_skin_support_color_20)
        }
    }

    /**
     * Stays null until code in the same module assigns it.
     */
    internal var appendedUrl: AppendedUrl? = null

}
