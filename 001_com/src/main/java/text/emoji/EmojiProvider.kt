/*
 * Supplies QQ face lookups to the QMUI text renderer, backed by EmojiTable. Only getQQfaceResource
 * does real work; every other hook reports no emoji, zero or null.
 */
package text.emoji

import android.graphics.drawable.Drawable
import app.emoji.EmojiTable
import com.qmuiteam.qmui.qqface.IQMUIQQFaceManager

class EmojiProvider private constructor() : IQMUIQQFaceManager {

    override fun getSpecialDrawableMaxHeight(): Int {
        return 0
    }

    override fun maybeSoftBankEmoji(char: Char): Boolean {
        return false
    }

    override fun getDoubleUnicodeEmoji(currentCodePoint: Int, nextCodePoint: Int): Int {
        return 0
    }

    override fun getEmojiResource(codePoint: Int): Int {
        return 0
    }

    override fun maybeEmoji(codePoint: Int): Boolean {
        return false
    }

    override fun getQQfaceResource(text: CharSequence): Int {
        // Text not found in the table maps to 0.
        return EmojiTable.indexOfEmoji(text.toString()) ?: 0
    }

    override fun getSoftbankEmojiResource(char: Char): Int {
        return 0
    }

    override fun getSpecialBoundsDrawable(text: CharSequence): Drawable? {
        return null
    }

    companion object {
        /**
         * The private constructor makes this lazily built instance the only one; Kotlin's default
         * lazy initializes it once, under synchronization.
         */
        @JvmField
        val instance: Lazy<EmojiProvider> = lazy {
            EmojiProvider()
        }
    }
}
