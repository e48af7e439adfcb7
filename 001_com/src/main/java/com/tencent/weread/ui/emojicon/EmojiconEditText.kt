/*
 * Edit text that passes each new text through EmojiconHandler.addEmojis, using its size and mode
 * fields, and shows the resulting spannable.
 */
package com.tencent.weread.ui.emojicon

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.tencent.wehear.combo.emojicon.EmojiconHandler

@Suppress("unused")
open class EmojiconEditText @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatEditText(context, attrs, defStyle) {
  private var emojiconMode = 0

  private var useSystemDefault = false

  private val emojiconAlignment = -1

  private var defaultTextSize: Int

  private var emojiconSize: Int

  init {
    // Both sizes start at textSize truncated to whole pixels, so 42.5 becomes 42, and they are set
    // before setText so the handler gets them.
    defaultTextSize = textSize.toInt()
    emojiconSize = textSize.toInt()
    setText(text)
  }

  fun setEmojiconSize(pixels: Int) {
    emojiconSize = pixels
    // TextView sends this through the overridden setText, which rebuilds the emojis at the new
    // size.
    super.setText(text)
  }

  override fun setText(text: CharSequence, type: TextView.BufferType) {
    var value = text
    // Empty text reaches super unchanged.
    if (!TextUtils.isEmpty(text)) {
      val spannableStringBuilder = SpannableStringBuilder(text)
      EmojiconHandler.addEmojis(
        context,
        spannableStringBuilder,
        emojiconSize,
        defaultTextSize,
        emojiconMode,
        emojiconAlignment,
        useSystemDefault
      )
      value = spannableStringBuilder
    }
    super.setText(value, type)
  }

  /**
   * Takes effect only at the next setText.
   */
  fun setUseSystemDefault(useSystemDefault: Boolean) {
    this.useSystemDefault = useSystemDefault
  }
}
