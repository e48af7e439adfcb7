/*
 * Provides the platform's default typeface, read from a fresh TextView built on the
 * Koin-registered Application and cached after the first non-null result. If the TextView has
 * none, the normal default style is returned without being cached, so the lookup repeats on later
 * calls.
 */
package app.font

import android.app.Application
import android.graphics.Typeface
import android.widget.TextView
import android.content.Context
import org.koin.core.context.GlobalContext

class SystemFontSource : FontSource(SystemDefaultFont()) {

    var cachedTypeface: Typeface? = null

    override fun loadTypeface(): Typeface? {
        return cachedTypeface ?: run {
            val koin = GlobalContext.getOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
            val context = koin.scopeRegistry.rootScope.get(Application::class, null, null) as Context
            TextView(context).typeface?.also {
                cachedTypeface = it
            } ?: Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    override fun isReady(): Boolean {
        return true
    }
}
