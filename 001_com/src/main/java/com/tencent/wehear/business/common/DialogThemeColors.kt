package com.tencent.wehear.business.common

import com.tencent.wehear.R
import com.tencent.wehear.core.report.LogCollect
import theme.DarkThemeColors
import theme.ThemeColors

/** The push-permission dialog's background: the skin's first block background. */
internal val ThemeColors.background: Int
    get() = if (this === DarkThemeColors) R.color.wh_skin_support_dark_color_bg_01 else R.color.wh_skin_support_color_bg_01

/**
 * The push-permission window's common report: key is the scene, action the user's choice (the
 * item), eventType the kind of event and pageName the request that opened the window.
 */
internal fun LogCollect.logCommonReport(key: String, action: String, eventType: String, pageName: String) =
    logCommonReport(scene = key, itemId = action, type = pageName, action = eventType)
