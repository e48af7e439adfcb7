package app.systembar

import android.app.Activity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

object StatusBar {
    /**
     * Colours the status bar. A translucent bar lets the content draw under it, tinted by color
     * where the system draws no transparent bar.
     */
    @JvmStatic
    fun setColor(color: Int, activity: Activity, translucent: Boolean) {
        if (translucent) {
            QMUIStatusBarHelper.translucent(activity, color)
        } else {
            activity.window.statusBarColor = color
        }
    }
}
