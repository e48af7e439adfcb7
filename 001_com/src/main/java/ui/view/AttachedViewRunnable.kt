/*
 * Runs the onAttached callback only if the view is attached to a window.
 */
package ui.view

import android.view.View

class AttachedViewRunnable(private val view: View, var onAttached: (View) -> Unit) : Runnable {
    override fun run() {
        if (view.isAttachedToWindow) {
            onAttached(view)
        }
    }
}
