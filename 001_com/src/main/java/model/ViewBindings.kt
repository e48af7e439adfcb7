package model

import android.graphics.drawable.Drawable
import android.view.View

/**
 * How a button looks in one of its states: the child view shown, the button's alpha, and its
 * background drawable and/or colour (null keeps the current one); loading adds a spinner.
 */
class ViewBindings(
    val view: View,
    val background: Drawable?,
    val color: Int?,
    val alpha: Float = 1f,
    val loading: Boolean = false,
)
