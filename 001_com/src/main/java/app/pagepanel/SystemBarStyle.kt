/*
 * Holds an immutable status-bar setting and applies it to an activity. Style 2 always gives a dark
 * status bar on a fixed skin colour. Any other style lets lightStatusBar choose the icon mode and
 * transparentBar choose white versus the skin block colour. applyDefaultStyle follows the same
 * branches but swaps in nearly invisible colours.
 */
package app.pagepanel

import android.app.Activity
import android.graphics.Color
import androidx.core.content.ContextCompat
import app.statusbar.StatusBarMode
import app.systembar.StatusBar
import com.qmuiteam.qmui.util.QMUIColorHelper
import com.tencent.wehear.R

class SystemBarStyle(
    val style: Int = 1,
    val lightStatusBar: Boolean = true,
    val transparentBar: Boolean = true,
) {
    fun applyStyle(it: Activity) {
        // style 2 is the dark theme
        if (style == 2) {
            StatusBarMode.setDarkStatusBar(it)
            StatusBar.setColor(
                ContextCompat.getColor(
                    it, R.color.wh_skin_support_dark_color_block_bg_01
                ), it, false
            )
        } else {
            // Outside style 2, lightStatusBar alone decides between the light and dark status-bar
            // modes.
            if (lightStatusBar) {
                StatusBarMode.setLightStatusBar(it)
            } else {
                StatusBarMode.setDarkStatusBar(it)
            }
            if (transparentBar) {
                StatusBar.setColor(Color.WHITE, it, true)
            } else {
                StatusBar.setColor(
                    ContextCompat.getColor(
                        it, R.color.wh_skin_support_color_block_bg_01
                    ), it, false
                )
            }
        }
    }
    
    fun applyDefaultStyle(it: Activity) {
        // Black at 0.01 alpha is barely visible. It is shared by the style 2 branch and the
        // non-transparent branch below.
        val defaultColor = QMUIColorHelper.setColorAlpha(Color.BLACK, 0.01f)
        if (style == 2) {
            StatusBarMode.setDarkStatusBar(it)
            StatusBar.setColor(defaultColor, it, false)
        } else {
            if (lightStatusBar) {
                StatusBarMode.setLightStatusBar(it)
            } else {
                StatusBarMode.setDarkStatusBar(it)
            }
            if (transparentBar) {
                // White is also cut to 0.01 alpha here, and this is the only call in the method
                // that passes true.
                StatusBar.setColor(QMUIColorHelper.setColorAlpha(Color.WHITE, 0.01f), it, true)
            } else {
                StatusBar.setColor(defaultColor, it, false)
            }
        }
    }
    
}
