package com.tencent.wehear.business.album

import android.content.Context
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

/**
 * A panel of the album screen. The album activity asks it for the height, in pixels, of the header
 * area from which the panel is dragged (the track list and the comment list give their own; by
 * default it is the status bar's height), and whether it covers the whole screen, which gives its
 * container rounded top corners.
 */
interface StatusBarHeightProvider {
    fun getStatusBarHeight(context: Context): Int = QMUIStatusBarHelper.getStatusbarHeight(context)

    fun isFullScreenPanel(): Boolean = false
}
