/*
 * Reports the status bar height in dp, preferring a stored positive value. Otherwise it converts
 * pixels by density, so 72 px at density 3.0 gives 24 dp.
 */
package com.tencent.wehear.reactnative.util

import android.content.Context
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

object StatusBarHeightHelper {
    @Volatile
    var mStatusBarHeightDp = 0f

    fun getStatusBarHeightDp(context: Context?): Float {
        // With no stored value and a null context, the stored 0 is returned.
        if (mStatusBarHeightDp <= 0f && context != null) {
            val s = QMUIStatusBarHelper.getStatusbarHeight(context)
            return s.toFloat() / context.resources.displayMetrics.density
        }
        return mStatusBarHeightDp
    }
}
