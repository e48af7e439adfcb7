package lib.view.ktx.util

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.kotlin.alignParentHor
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder

/** The pixel size of the dimension resource [resId]. */
fun View.dim(resId: Int): Int = dimen(resId)

/** [value] dp in pixels for this fragment's display. */
fun Fragment.scaledPx(value: Int): Int = dip(value)

/** Constrains both horizontal sides of [lp] to the parent. */
fun adjustLayoutParams(lp: ConstraintLayout.LayoutParams) = lp.alignParentHor()

/** Sets this view's skin values from [block]; with [manual] the skin is applied only when asked. */
fun View.applyStyle(manual: Boolean = false, block: (QMUISkinValueBuilder) -> Unit) = skin(manual, block)
