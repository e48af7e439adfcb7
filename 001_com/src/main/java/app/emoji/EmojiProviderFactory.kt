/*
 * Wraps one shared EmojiDrawableProvider in a SkinIcon. The provider is created from the
 * application context on first call and reused after that, and the lambda always returns true.
 */
package app.emoji

import android.content.Context
import app.text.segment.SkinIcon

object EmojiProviderFactory {
    fun createEmojiProvider(context: Context) = SkinIcon(
        EmojiDrawableProvider.instance
            ?: EmojiDrawableProvider(context.applicationContext).apply {
                EmojiDrawableProvider.instance = this
            }
    ) { true }
}
