package app.ui.grid

import android.app.Application
import android.content.Context
import app.emoji.EmojiProviderFactory
import app.text.segment.Segmenter
import rq.a_2

val SkinIconRegistryInitializer: () -> Segmenter = {
    val koinApplication = a_2.b ?: error("KoinApplication has not been started")
    EmojiProviderFactory.create(koinApplication.a_5.d.b(Application::class, null, null) as Context)
}
