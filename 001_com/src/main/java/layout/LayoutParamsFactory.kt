package layout

import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.alignParentHor

/**
 * ConstraintLayout.LayoutParams of a width and height (0 = match constraint), spanning the parent
 * from side to side (QMUI's alignParentHor); the vertical constraints are set by the caller.
 */
object LayoutParamsFactory {
    @JvmStatic fun create(width: Int, height: Int) = ConstraintLayout.LayoutParams(width, height).apply { alignParentHor() }
    @JvmStatic fun constraintParams(width: Int, height: Int) = create(width, height)
    @JvmStatic fun createLayoutParams(width: Int, height: Int) = create(width, height)
}
