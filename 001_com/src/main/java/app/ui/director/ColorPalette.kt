package app.ui.director

import android.util.SparseArray
import android.util.SparseIntArray
import ui.palette.ColorPalettes

/**
 * Singleton that maps colors to their counterpart for the other mode and keeps the
 * color pairs by index for quick access when switching.
 */
object ColorPalette {

    /**
     * Only one direction is stored: each grayScaleDark color maps to the grayScaleLight color at
     * the same index.
     */
    val complementMap = SparseIntArray()
    val pairs = SparseArray<Pair<Int, Int>>()
    val defaultPair: Pair<Int, Int>

    init {
        defaultPair = Pair(ColorPalettes.blackOverlays[0], ColorPalettes.whiteOverlays[0])
        // puts gray conversions
        for (i in ColorPalettes.grayScaleDark.indices) {
            val lightResource = ColorPalettes.grayScaleDark[i]
            val darkResource = ColorPalettes.grayScaleLight[i]
            // Keyed by position in the gray scale, so getPair expects an index, not a color.
            pairs.append(i, Pair(lightResource, darkResource))
            complementMap.append(lightResource, darkResource)
        }
    }

    fun mapColor(colorId: Int): Int {
        // Colors without an entry yield 0, which callers treat as having no counterpart.
        return complementMap.get(colorId)
    }

    operator fun get(index: Int): Pair<Int, Int> = getPair(index)

    val instance: ColorPalette get() = this

    fun colorPair(index: Int): Pair<Int, Int> = getPair(index)

    fun getPair(colorId: Int): Pair<Int, Int> {
        return pairs.get(colorId)
    }
}
