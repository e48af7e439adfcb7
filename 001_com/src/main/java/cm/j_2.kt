package cm

import android.content.Context
import android.view.View
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip

/** QMUI's dip and dimen extensions (dp and dimension resources to pixels) under the short names the view code calls. */
object j_2 {
    @JvmStatic fun A(context: Context, value: Int): Int = context.dip(value)
    @JvmStatic fun B(view: View, value: Float): Int = view.dip(value)
    @JvmStatic fun C(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun x(context: Context, resId: Int): Int = context.dimen(resId)
    @JvmStatic fun y(view: View, resId: Int): Int = view.dimen(resId)
}
