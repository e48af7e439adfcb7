package vendor.uikit.core.ktx

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.qmuiteam.qmui.kotlin.alignParentHor as alignParentHorizontally
import com.qmuiteam.qmui.kotlin.alignViewVer as alignViewVertically
import com.qmuiteam.qmui.kotlin.constraintParentId
import com.qmuiteam.qmui.kotlin.wrapContent as wrapContentSize

/** Layout-param sizes and ConstraintLayout constraints (QMUI's helpers). */
object LayoutSizes {
    fun parentId(): Int = constraintParentId

    fun wrapContent(): Int = wrapContentSize

    fun matchParent(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    fun alignParentHorizontally(lp: ConstraintLayout.LayoutParams) = alignParentHor(lp)

    fun alignParentHor(lp: ConstraintLayout.LayoutParams) = lp.alignParentHorizontally()

    fun alignViewVer(lp: ConstraintLayout.LayoutParams, id: Int) = lp.alignViewVertically(id)
}
