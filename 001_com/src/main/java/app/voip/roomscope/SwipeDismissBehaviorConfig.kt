package app.voip.roomscope

import com.google.android.material.behavior.SwipeDismissBehavior

open class SwipeDismissBehaviorConfig {

    constructor()

    /**
     * The no-argument constructor leaves any behavior untouched; this one overwrites three of its
     * fields.
     */
    constructor(behavior: SwipeDismissBehavior<*>) {
        behavior.e = SwipeDismissBehavior.u(0.0f, 0.1f, 1.0f)
        behavior.f = SwipeDismissBehavior.u(0.0f, 0.6f, 1.0f)
        behavior.c = 0
    }
}
