package androidx.compose.foundation.lazy.grid

import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.alignParentLeftTop
import com.qmuiteam.qmui.kotlin.alignParentVer
import com.qmuiteam.qmui.kotlin.alignViewHor
import com.qmuiteam.qmui.kotlin.alignViewVer

/**
 * QMUI's ConstraintLayout.LayoutParams helpers (com.qmuiteam.qmui.kotlin) under the short names
 * the view code calls.
 */
object q_2 {
    @JvmStatic fun c(lp: ConstraintLayout.LayoutParams) = lp.alignParent4()
    @JvmStatic fun d(lp: ConstraintLayout.LayoutParams) = lp.alignParentHor()
    @JvmStatic fun e(lp: ConstraintLayout.LayoutParams) = lp.alignParentLeftTop()
    @JvmStatic fun f(lp: ConstraintLayout.LayoutParams) = lp.alignParentVer()
    @JvmStatic fun g(lp: ConstraintLayout.LayoutParams, id: Int) = lp.alignViewHor(id)
    @JvmStatic fun h(lp: ConstraintLayout.LayoutParams, id: Int) = lp.alignViewVer(id)
}
