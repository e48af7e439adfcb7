package com.tencent.wehear.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import com.qmuiteam.qmui.skin.QMUISkinManager
import theme.DarkThemeColors
import theme.LightThemeColors
import theme.LocalThemeColors

/**
 * Provides the colours of the current skin (skin 2 is the dark one) to the content.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val dark = QMUISkinManager.defaultInstance(LocalContext.current).currentSkin == 2
    CompositionLocalProvider(LocalThemeColors provides if (dark) DarkThemeColors else LightThemeColors) {
        MaterialTheme(content = content)
    }
}
