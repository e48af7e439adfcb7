package util

import android.app.Activity
import android.content.Context
import com.qmuiteam.qmui.util.QMUIDisplayHelper

/**
 * Screen sizes and dp/px conversions through QMUIDisplayHelper, under the names the view code
 * calls.
 */
object DisplayUtils {
    /** Density of the system display metrics. */
    @JvmStatic val density: Float get() = QMUIDisplayHelper.DENSITY

    @JvmStatic fun dp(context: Context, value: Int): Int = QMUIDisplayHelper.dp2px(context, value)
    @JvmStatic fun dp2px(context: Context, value: Int): Int = QMUIDisplayHelper.dp2px(context, value)
    @JvmStatic fun dpToPx(context: Context, value: Int): Int = QMUIDisplayHelper.dp2px(context, value)
    @JvmStatic fun spToPx(context: Context, value: Int): Int = QMUIDisplayHelper.sp2px(context, value)
    @JvmStatic fun px2dp(context: Context, value: Int): Int = QMUIDisplayHelper.px2dp(context, value)

    @JvmStatic fun getScreenWidth(context: Context): Int = QMUIDisplayHelper.getScreenWidth(context)
    @JvmStatic fun getScreenHeight(context: Context): Int = QMUIDisplayHelper.getScreenHeight(context)

    /** The activity's usable height (less the navigation bar) when there is one, else the screen height. */
    @JvmStatic fun getScreenHeight(context: Context, activity: Activity?): Int =
        if (activity != null) QMUIDisplayHelper.getUsefulScreenHeight(activity) else QMUIDisplayHelper.getScreenHeight(context)
}
