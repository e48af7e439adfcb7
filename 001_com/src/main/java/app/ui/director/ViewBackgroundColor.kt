/*
 * Dark-mode listener that sets a view's background color to the member of its color pair that
 * pickInt selects for the mode.
 */
package app.ui.director

import android.view.View
import app.text.pickInt

class ViewBackgroundColor: ColorPairState {

    constructor(view: View, colorRes: Int) : super(colorRes) {
        this.view = view
    }

    constructor(view: View, colors: Pair<Int, Int>) : super(colors) {
        this.view = view
    }

    val view: View

    override fun apply(darkMode: Boolean) {
        val color = colors.pickInt(darkMode)
        view.setBackgroundColor(color)
    }
}
