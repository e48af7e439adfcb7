/*
 * Base for font providers: each pairs a descriptor with typeface loading, a readiness check and
 * optional preloading, which does nothing by default.
 */
package app.font

import android.graphics.Typeface
import org.koin.core.component.KoinComponent

abstract class FontSource(val descriptor: FontDescriptor) : KoinComponent {

    abstract fun loadTypeface(): Typeface?

    open fun preload() {}

    abstract fun isReady(): Boolean
}
