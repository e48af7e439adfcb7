package app.util

import android.view.View

/** Vertical shift of a view's drawn content, in px; layout is left as it is. */
var View.offsetY: Int
    get() = translationY.toInt()
    set(value) {
        translationY = value.toFloat()
    }
