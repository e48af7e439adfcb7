/*
 * Supplies a font bundled in the app's assets under fonts/, always reporting itself ready.
 */
package app.font

import android.app.Application
import android.graphics.Typeface

class AssetTypeface(
    descriptor: FontDescriptor,
    val assetName: String
) : FontSource(descriptor) {

    /**
     * Lazy, so the Koin lookup and asset read happen on the first loadTypeface call, and later
     * calls reuse the same typeface.
     */
    val typeface = lazy<Typeface> {
        val context = getKoin().scopeRegistry.rootScope.get(Application::class, null, null) as Application
        Typeface.createFromAsset(context.assets, "fonts/${assetName}")
    }

    override fun loadTypeface(): Typeface? {
        return typeface.value
    }

    override fun isReady(): Boolean {
        return true
    }

}
