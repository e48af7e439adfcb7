/*
 * Recolors its RatingItemView on every dark-mode change, whatever the passed flag.
 */
package app.review2

import app.ui.director.DarkModeListener

class ColorRefreshListener(val owner: RatingItemView) : DarkModeListener {

	override fun apply(darkMode: Boolean) {
		owner.updateColors()
	}
}
