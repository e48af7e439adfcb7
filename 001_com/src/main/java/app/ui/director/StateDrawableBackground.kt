/*
 * Dark-mode listener setting a view's background to a state-list drawable built from the light or
 * dark color of a ColorPalette pair.
 */
package app.ui.director

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import androidx.annotation.ColorInt
import viewstate.StateFactory

/**
 * Sets view's background
 */
class StateDrawableBackground(val view: View, colorRes: Int) : ColorPairState(colorRes) {

    val normalDrawable: Drawable? // normal background
    val pressedDrawable: Drawable?

    init {
        // the drawable built here is discarded
        StateListDrawable().addState(StateFactory.stateSets[1], ColorDrawable())
        // A zero color yields null, and apply then keeps the current background.
        normalDrawable = createDrawable(colors.first)
        pressedDrawable = createDrawable(colors.second)
        apply(false)
    }

    override fun apply(darkMode: Boolean) {
        val drawable = if (darkMode) pressedDrawable else normalDrawable
        if (drawable != null) {
            view.background = drawable
        }
    }

    /**
     * Shows the color in StateFactory state set 1 and transparent in set 2; StateListDrawable
     * picks the first matching state, so add order matters.
     */
    fun createDrawable(@ColorInt color: Int): Drawable? {
        if (color == 0) {
            return null
        }
        val states = StateFactory.stateSets
        return StateListDrawable().apply {
            addState(states[1], ColorDrawable(color))
            addState(states[2], ColorDrawable(0))
        }
    }
}
