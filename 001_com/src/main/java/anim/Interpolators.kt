package anim

import android.view.animation.Interpolator
import com.qmuiteam.qmui.QMUIInterpolatorStaticHolder

/** Shared interpolators (QMUIInterpolatorStaticHolder's) under the names the animations use. */
object Interpolators {
    /** Material standard curve, for ordinary view animations. */
    @JvmField val DEFAULT: Interpolator = QMUIInterpolatorStaticHolder.FAST_OUT_SLOW_IN_INTERPOLATOR

    /** Quintic ease-out, the curve RecyclerView uses for flings. */
    @JvmField val FLING: Interpolator = QMUIInterpolatorStaticHolder.QUNITIC_INTERPOLATOR

    /** Constant speed, for spinners. */
    @JvmField val LINEAR: Interpolator = QMUIInterpolatorStaticHolder.LINEAR_INTERPOLATOR

    @JvmField val ACCELERATE: Interpolator = QMUIInterpolatorStaticHolder.ACCELERATE_INTERPOLATOR

    @JvmField val ACCELERATE_DECELERATE: Interpolator = QMUIInterpolatorStaticHolder.ACCELERATE_DECELERATE_INTERPOLATOR

    /** Press and release scaling of touched views. */
    @JvmField val SCALE_INTERPOLATOR: Interpolator = QMUIInterpolatorStaticHolder.DECELERATE_INTERPOLATOR

    /** The pressed tint fading in while a view is held. */
    @JvmField val PRESS_INTERPOLATOR: Interpolator = QMUIInterpolatorStaticHolder.LINEAR_OUT_SLOW_IN_INTERPOLATOR
}
