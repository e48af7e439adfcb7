/*
 * Contract for an overlay that attaches to a FrameLayout root, hides, and shows text.
 */
package app.overlay

import android.widget.FrameLayout

interface ViewOverlay {
    fun attach(root: FrameLayout)

    fun hide()

    fun showMessage(text: String)
}
