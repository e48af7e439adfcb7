/*
 * Runs an ellipsis check after each normal text measure and truncates the text when needsEllipsis
 * says the layout requires it.
 */
package com.tencent.weread.ui.emojicon

import android.content.Context

import com.tencent.wehear.combo.emojicon.EmojiconTextView

class EmojiconEllipsizeTextView(context: Context) : EmojiconTextView(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = measuredWidth
        // The check is skipped when the view measured zero wide, when truncateExceptCharCount is
        // 0, or when no layout exists yet.
        if (measuredWidth != 0 && truncateExceptCharCount != 0) {
            val layout = layout
            if (layout != null) {
                if (needsEllipsis(layout, widthMeasureSpec)) {
                    truncateWithEllipsis(layout)
                }
            }
        }
    }
}
