/*
 * Builds the Segmenter from the Application held in Koin's root scope. Calling it before Koin has
 * started throws IllegalStateException.
 */
package app.ui.grid

import android.app.Application
import android.content.Context
import app.emoji.EmojiProviderFactory
import app.text.segment.Segmenter
import org.koin.core.context.GlobalContext

val SkinIconRegistryInitializer: () -> Segmenter = {
    val koinApplication = GlobalContext.getOrNull() ?: error("KoinApplication has not been started")
    EmojiProviderFactory.createEmojiProvider(koinApplication.scopeRegistry.rootScope.get(Application::class, null, null) as Context)
}
