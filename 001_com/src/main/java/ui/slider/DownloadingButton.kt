/*
 * Shows an in-progress download: a 20dp progress ring inside the 48dp circular button, with the
 * downloading icon layered over it, both centered.
 */
package ui.slider

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tencent.wehear.R
import theme.LocalThemeColors

@Composable
fun DownloadingButton(progress: Float, backgroundColor: @Composable () -> Color) {
    Box(
        modifier = Modifier.size(48.dp).clip(CircleShape).background(backgroundColor()),
        contentAlignment = Alignment.Center
    ) {
        // The ring uses the theme accent color, with the track at 15% alpha of the same color so
        // the unfilled part stays faint; progress passes through unchanged, e.g. 0.5 fills half
        // the ring.
        CircularProgressIndicator(
            progress = progress,
            size = 20.dp,
            strokeWidth = 1.6.dp,
            backgroundColor = colorResource(LocalThemeColors.current.accent).copy(alpha = 0.15f),
            color = colorResource(LocalThemeColors.current.accent),
            alignment = Alignment.Center
        )
        // Declared after the ring, so the Box paints it on top.
        Image(
            painter = painterResource(id = R.drawable.ic_icon_more_downloading),
            contentDescription = "下载中",
            contentScale = ContentScale.Inside
        )
    }
}
