package app.ui.director

/**
 * An action a ViewDirector runs when its selected state changes; the directors use it to switch a
 * view between its normal and its selected (dimmed or dark) look.
 */
interface DarkModeListener {
    fun apply(darkMode: Boolean)
}
