/*
 * Shows the finished-download state: the same 48dp circular button as the idle one, but with the
 * download-finished icon.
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.tencent.wehear.R

@Composable
fun DownloadedButton(backgroundColor: @Composable () -> Color) {
    // The background color comes from a composable lambda called during composition, and the clip
    // before it makes the background circular.
    Box(
        modifier = Modifier.size(48.dp).clip(CircleShape).background(backgroundColor()),
        contentAlignment = Alignment.Center
    ) {
        // ContentScale.Inside never enlarges the icon; it only shrinks it if it is larger than the
        // box.
        Image(
            painter = painterResource(id = R.drawable.ic_icon_more_downloadfinish),
            contentDescription = "已下载",
            contentScale = ContentScale.Inside
        )
    }
}
