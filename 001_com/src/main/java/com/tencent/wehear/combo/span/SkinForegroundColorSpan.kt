package com.tencent.wehear.combo.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.view.View
import com.qmuiteam.qmui.skin.QMUISkinHelper

/** Colors text with the color attr gives in the view's current skin, read again at each draw. */
class SkinForegroundColorSpan(private val view: View, private val attr: Int) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        tp.color = QMUISkinHelper.getSkinColor(view, attr)
    }
}
