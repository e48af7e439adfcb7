/*
 * Emoji edit text that, on creation, installs the app's emoji parser and draws emoji at 22 dp
 * converted to pixels.
 */
package com.tencent.wehear.combo.editor

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.type.view.EmojiEditText
import dimen.DimenUtils
import app.emoji.EmojiProviderFactory

class ComboEmojiEditText(context: Context, attrs: AttributeSet?): EmojiEditText(context, attrs) {

    init {
        setTextParser(EmojiProviderFactory.createEmojiProvider(context))
        setEmojiSize(DimenUtils.dpToPx(this, 22))
    }
}
