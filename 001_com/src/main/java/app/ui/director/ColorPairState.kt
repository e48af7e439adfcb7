package app.ui.director

/**
 * Pair of colors with state (light and dark mode)
 */
abstract class ColorPairState(colors: Pair<Int, Int>) : DarkModeListener {

    /**
     * Resolves the pair through ColorPalette.getPair with the given value.
     */
    constructor(colorRes: Int) : this(ColorPalette.getPair(colorRes))

    val colors: Pair<Int, Int> = colors
}
