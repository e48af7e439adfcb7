/*
 * Tunes a swipe-dismiss behavior so fading starts at 10% of the view width and ends at 60%, and
 * only start-to-end swipes dismiss.
 */
package app.voip.roomscope

import com.google.android.material.behavior.SwipeDismissBehavior

open class SwipeDismissBehaviorConfig {

    constructor()

    constructor(behavior: SwipeDismissBehavior<*>) {
        behavior.setStartAlphaSwipeDistance(0.1f)
        behavior.setEndAlphaSwipeDistance(0.6f)
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
    }
}
