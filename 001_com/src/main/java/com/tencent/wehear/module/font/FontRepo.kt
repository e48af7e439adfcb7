/*
 * Holds the app's font lookups as one singleton over the shared FontRegistry, handing out Typeface
 * objects by font file name. The registry is keyed by file name, and a face is only returned once
 * its font reports ready and loads without an exception; otherwise callers get null. Properties
 * carry @JvmName getters for Java callers, and many functions are aliases that return those same
 * properties. The system default face falls back to Typeface.DEFAULT.
 */
package com.tencent.wehear.module.font

import android.graphics.Typeface
import androidx.collection.ArrayMap
import app.activity.LogTagOwner
import app.central.AppLoggers
import app.font.FontRegistry

object FontRepo: LogTagOwner {

    /**
     * Keys are font names and values are their file names; the lookups below use the file names
     * directly.
     */
    val fontFileNames = ArrayMap<String, String>().apply {
        put("SourceHanSerifCN-Bold", "SourceHanSerifCN-Bold.otf")
        put("SourceHanSerifCN-Medium", "SourceHanSerifCN-Medium.ttf")
        put("SourceHanSerifCN-Heavy", "SourceHanSerifCN-Heavy.ttf")
        put("DIN-Medium", "DIN-MEDIUM.otf")
        put("DIN-Regular", "DIN-REGULAR.otf")
        put("DIN-Bold", "DIN-Bold.ttf")
        put("ReeJi-BigRuixain-BlackGB", "ReeJi-BigRuixain-BlackGB.ttf")
        put("SharpGroteskMedium18", "SharpGroteskTRIALMedium18.ttf")
    }

    /**
     * Read once, when the object is first initialized.
     */
    val fontManager = FontRegistry.instance.value

    /**
     * Returns null when the file name is not registered, the font is not ready yet, or
     * loadTypeface throws an Exception, which is logged.
     */
    private fun getTypefaceIfReady(fileName: String): Typeface? {
        val font = fontManager.fonts[fileName] ?: return null
        return if (font.isReady()) {
            try {
                font.loadTypeface()
            } catch (e: Exception) {
                AppLoggers.defaultLogger.error(TAG, "getTypefaceIfReady failed $fileName", e)
                null
            }
        } else {
            null
        }
    }

    /**
     * Lookup strings must match registry keys exactly, case included, as in "DIN-MEDIUM.otf".
     */
    val dinMediumTypeface: Typeface? @JvmName("dinMedium") get() = getTypefaceIfReady("DIN-MEDIUM.otf")
    val dinRegularTypeface: Typeface? @JvmName("dinRegular") get() = getTypefaceIfReady("DIN-REGULAR.otf")
    val dinBoldTypeface: Typeface? @JvmName("dinBold") get() = getTypefaceIfReady("DIN-Bold.ttf")
    val sourceHanSerifBoldTypeface: Typeface? @JvmName("sourceHanSerifBold") get() = getTypefaceIfReady("SourceHanSerifCN-Bold.otf")

    val systemDefaultTypeface: Typeface
        /**
         * Uses Typeface.DEFAULT when no "system_default" font is registered or loading it returns
         * null.
         */
        @JvmName("systemDefault") get() = fontManager.getFont("system_default")?.loadTypeface() ?: Typeface.DEFAULT

    // The same typefaces in the call form most callers use.
    fun getDinMediumTypeface() = dinMediumTypeface
    fun getDinRegularTypeface() = dinRegularTypeface
    fun getDinBoldTypeface() = dinBoldTypeface
    fun getSourceHanSerifBoldTypeface() = sourceHanSerifBoldTypeface
    fun getSystemDefaultTypeface() = systemDefaultTypeface
    /**
     * Built from the platform's "sans-serif-medium" family, not from the registry.
     */
    fun getPingFangSCMedium(): Typeface? = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    /** A registered font file (e.g. "DIN-MEDIUM.otf") once downloaded, else null. */
    fun loadTypeface(fileName: String): Typeface? = getTypefaceIfReady(fileName)
    fun typefaceOf(fileName: String): Typeface? = getTypefaceIfReady(fileName)

    /** The body-text face: the registry's system default. */
    fun typeface(): Typeface = systemDefaultTypeface
    fun defaultTypeface(): Typeface = systemDefaultTypeface

    /** The album-title face (Source Han Serif bold), null until downloaded; callers fall back to bold. */
    fun obtainFont(): Typeface? = sourceHanSerifBoldTypeface
    fun getTypeface(): Typeface? = sourceHanSerifBoldTypeface

    /** Faces for digits (times, counters): the registered DIN files, null until downloaded. */
    fun digitTypeface(): Typeface? = dinMediumTypeface
    /**
     * Returns the DIN bold face.
     */
    val bebasNeueRegular: Typeface? get() = dinBoldTypeface
}
