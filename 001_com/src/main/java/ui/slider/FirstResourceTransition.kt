/*
 * Gives Glide a drawable transition that depends on whether the load is the first resource, using
 * the parent cross-fade factory only in that case.
 */
package ui.slider

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.Transition

// Cross-fades only the first resource; any other load is shown without animation.
class FirstResourceTransition(private val duration: Int) : DrawableCrossFadeFactory(duration, true) {
    override fun build(dataSource: DataSource?, isFirstResource: Boolean): Transition<Drawable> {
        // A duration of zero or less also gives no animation, even for the first resource.
        return if (isFirstResource && duration > 0) {
            super.build(dataSource, isFirstResource)
        } else {
            NoTransition.get()
        }
    }
}
