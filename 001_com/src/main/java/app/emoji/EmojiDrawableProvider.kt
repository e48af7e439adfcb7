/*
 * Supplies emoji drawables for text segments. Only the CharSequence overload does any work: it
 * looks up the whole text in EmojiTable and loads the matching resource through ContextCompat. The
 * code-point, char and pair overloads always return null.
 */
package app.emoji

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.text.segment.SegmentIconProvider

class EmojiDrawableProvider(private val context: Context) : SegmentIconProvider {
    override fun getDrawable(code: Int): Drawable? {
        return null
    }

    override fun getDrawable(char: Char): Drawable? {
        return null
    }

    override fun getDrawable(first: Int, second: Int): Drawable? {
        return null
    }

    override fun getDrawable(text: CharSequence): Drawable? {
        val e = EmojiTable.indexOfEmoji(text.toString()) ?: return null
        return try {
            // Any exception while loading the resource id is caught, so a bad id gives null
            // instead of failing the caller.
            ContextCompat.getDrawable(context, e)
        } catch (ignore: Exception) {
            return null
        }
    }

    companion object {
        /**
         * EmojiProviderFactory sets this shared instance from an application context.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: EmojiDrawableProvider? = null
    }
}
