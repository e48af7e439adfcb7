/*
 * Keeps one shared, lazily built map from a font key to the source that yields its typeface:
 * bundled asset fonts, downloadable remote fonts and the system default. Callers look fonts up by
 * key through getFont or the public map directly.
 */
package app.font

import android.util.ArrayMap

class FontRegistry {

    val fonts = ArrayMap<String, FontSource>()

    /**
     * Each RemoteTypeface resolves its storage path through Koin while it is constructed, so the
     * registry must first be built after Koin has started with an Application registered.
     */
    constructor() {
        fonts.put("system_default", SystemFontSource())
        fonts.put("DIN-MEDIUM.otf", AssetTypeface(DinMediumFont(), "DIN-Medium.otf"))
        fonts.put("DIN-REGULAR.otf", AssetTypeface(DinRegularFont(), "DIN-Regular.otf"))
        fonts.put("DIN-Bold.ttf", AssetTypeface(DinRegularFont(), "DIN-Bold.ttf"))
        fonts.put("SharpGroteskTRIALMedium18.ttf", AssetTypeface(SharpGroteskFont(), "SharpGroteskTRIALMedium18.ttf"))
        // The trailing 0 is the segment, so no numeric prefix is added to the stored file name.
        fonts.put("SourceHanSerifCN-Heavy.ttf", RemoteTypeface(SourceHanSerifHeavyFont(), "https://fonts.example/app/public/fonts/SourceHanSerifCN-Heavy.zip", 0))
        fonts.put("SourceHanSerifCN-Bold.otf", RemoteTypeface(SourceHanSerifBoldFont(), "https://fonts.example/app/public/fonts/SourceHanSerifCN-Bold.zip", 0))
        fonts.put("SourceHanSerifCN-Medium.ttf", RemoteTypeface(SourceHanSerifMediumFont(), "https://fonts.example/app/public/fonts/SourceHanSerifCN-Medium.zip", 0))
        fonts.put("ReeJi-BigRuixain-BlackGB.ttf", RemoteTypeface(ReeJiBigRuixainFont(), "https://fonts.example/app/public/fonts/ReeJi-BigRuixain-BlackGB.zip", 0))
    }

    /**
     * Returns null for an unknown name.
     */
    fun getFont(name: String): FontSource? {
        return fonts.get(name)
    }

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still build a single
         * registry.
         */
        val instance = lazy {
            FontRegistry()
        }

    }
}
