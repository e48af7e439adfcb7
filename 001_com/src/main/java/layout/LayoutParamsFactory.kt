package layout

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout.LayoutParams of a width and height (0 = match constraint); the constraints
 * are set by the caller.
 */
object LayoutParamsFactory {
    @JvmStatic fun create(width: Int, height: Int) = ConstraintLayout.LayoutParams(width, height)
    @JvmStatic fun constraintParams(width: Int, height: Int) = create(width, height)
    @JvmStatic fun createLayoutParams(width: Int, height: Int) = create(width, height)
}
