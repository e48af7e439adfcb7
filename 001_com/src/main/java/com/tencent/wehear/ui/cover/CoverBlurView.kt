/*
 * Blur view attached to a BasicCoverView whose mask color is set at creation from theme color
 * qmui_config_color_25_pure_black.
 */
package com.tencent.wehear.ui.cover

import app.skin.ThemeColors

import com.tencent.wehear.R
import com.tencent.wehear.combo.blur.BlurView

class CoverBlurView(
    view: BasicCoverView
) : BlurView(view) {

    init {
        maskColor = (
            ThemeColors.getThemeColor(
                context,
                R.color.qmui_config_color_25_pure_black
            )
        )
    }

}
