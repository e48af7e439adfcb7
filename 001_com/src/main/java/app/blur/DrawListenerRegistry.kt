/*
 * Lets a caller add and remove ViewTreeObserver draw listeners.
 */
package app.blur

import android.view.ViewTreeObserver

interface DrawListenerRegistry {
    fun addDrawListener(listener: ViewTreeObserver.OnDrawListener)
    fun removeDrawListener(listener: ViewTreeObserver.OnDrawListener)
}
