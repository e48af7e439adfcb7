package app.statusbar

import android.app.Activity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/** Dark or light status bar icons (QMUIStatusBarHelper). */
object StatusBarMode {
    /** Light icons, for a dark status bar. */
    @JvmStatic fun setDarkStatusBar(activity: Activity) = QMUIStatusBarHelper.setStatusBarDarkMode(activity)

    /** Dark icons, for a light status bar. */
    @JvmStatic fun setLightStatusBar(activity: Activity) = QMUIStatusBarHelper.setStatusBarLightMode(activity)
}
