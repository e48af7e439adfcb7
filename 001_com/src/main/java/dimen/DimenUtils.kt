package dimen

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.sp
import com.qmuiteam.qmui.skin.QMUISkinHelper

/**
 * Static forms of QMUI's dip/sp/dimen extensions (dp and sp to pixels by the display metrics,
 * dimension resources to pixel sizes), for callers that pass the view, context or fragment.
 */
object DimenUtils {
    @JvmStatic fun dp(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun dp(view: View, value: Float): Int = view.dip(value)
    @JvmStatic fun dp(context: Context, value: Int): Int = context.dip(value)
    @JvmStatic fun dp(context: Context, value: Float): Int = context.dip(value)
    @JvmStatic fun dp(fragment: Fragment, value: Int): Int = fragment.dip(value)
    @JvmStatic fun dpToPx(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun dpToPx(view: View, value: Float): Int = view.dip(value)
    @JvmStatic fun dpToPx(context: Context, value: Int): Int = context.dip(value)
    @JvmStatic fun dpToPx(context: Context, value: Float): Int = context.dip(value)
    @JvmStatic fun dpToPx(fragment: Fragment, value: Int): Int = fragment.dip(value)
    @JvmStatic fun dp2px(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun dp2px(context: Context, value: Int): Int = context.dip(value)
    @JvmStatic fun dp2px(fragment: Fragment, value: Int): Int = fragment.dip(value)
    @JvmStatic fun dip(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun dip(context: Context, value: Int): Int = context.dip(value)
    @JvmStatic fun dip(context: Context, value: Float): Int = context.dip(value)
    @JvmStatic fun viewDp(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun viewDpToPx(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun contextDp(context: Context, value: Int): Int = context.dip(value)
    @JvmStatic fun contextDpToPx(context: Context, value: Int): Int = context.dip(value)
    @JvmStatic fun fragmentDp(fragment: Fragment, value: Int): Int = fragment.dip(value)
    @JvmStatic fun dpInt(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun dpF(view: View, value: Float): Int = view.dip(value)
    @JvmStatic fun getPixelSize(fragment: Fragment, value: Int): Int = fragment.dip(value)
    @JvmStatic fun getSpanSize(view: View, value: Int): Int = view.dip(value)
    @JvmStatic fun toPx(view: View, value: Int): Int = view.dip(value)

    @JvmStatic fun sp(view: View, value: Int): Int = view.sp(value)
    @JvmStatic fun sp(view: View, value: Float): Int = view.sp(value)
    @JvmStatic fun spToPx(view: View, value: Int): Int = view.sp(value)
    @JvmStatic fun sp2px(view: View, value: Int): Int = view.sp(value)
    @JvmStatic fun spInt(view: View, value: Int): Int = view.sp(value)

    @JvmStatic fun dimen(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun dimen(context: Context, resId: Int): Int = context.dimen(resId)
    @JvmStatic fun dimenPx(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun viewDimenPx(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun dimenPx(context: Context, resId: Int): Int = context.dimen(resId)
    @JvmStatic fun getDimenPx(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun getDimenPx(context: Context, resId: Int): Int = context.dimen(resId)
    @JvmStatic fun getDimenPx(fragment: Fragment, resId: Int): Int = fragment.dimen(resId)
    @JvmStatic fun getDimen(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun getDimensionPixelSize(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun viewDimen(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun dimenRes(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun dimenToPx(view: View, resId: Int): Int = view.dimen(resId)
    @JvmStatic fun dimenToPx(context: Context, resId: Int): Int = context.dimen(resId)
    @JvmStatic fun dimenOf(context: Context, resId: Int): Int = context.dimen(resId)
    @JvmStatic fun fragmentDimen(fragment: Fragment, resId: Int): Int = fragment.dimen(resId)

    /** The view's current skin color for a theme attribute. */
    @JvmStatic fun getColorAttr(view: View, attr: Int): Int = QMUISkinHelper.getSkinColor(view, attr)
}
