/*
 * Ties the BlurView's prepared flag and draw-listener registration to the view being attached to
 * or detached from a window.
 */
package app.blur

import android.view.View
import com.tencent.wehear.combo.blur.BlurView

class BlurViewAttachListener(
    private val view: BlurView
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(preview: View) {
        view.prepared = true
        view.registerDrawListener()
    }

    override fun onViewDetachedFromWindow(centre: View) {
        view.prepared = false
        view.unregisterDrawListener()
    }
}
