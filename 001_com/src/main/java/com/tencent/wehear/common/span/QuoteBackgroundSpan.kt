package com.tencent.wehear.common.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.View
import com.qmuiteam.qmui.skin.QMUISkinHelper

/**
 * Background of a quoted part of a comment, in the colour the skin gives colorAttr; the colour is
 * read at each draw, so it follows skin changes of view.
 */
class QuoteBackgroundSpan(private val view: View, private val colorAttr: Int) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        tp.bgColor = QMUISkinHelper.getSkinColor(view, colorAttr)
    }
}
