package app.selvevia

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import theme.LocalThemeColors

@Composable
fun getClTextPrimary(): Color = colorResource(LocalThemeColors.current.textPrimary)

@Composable
fun getClTextSecond(): Color = colorResource(LocalThemeColors.current.textSecondary)

@Composable
fun getClPrimary(): Color = colorResource(LocalThemeColors.current.primary)
