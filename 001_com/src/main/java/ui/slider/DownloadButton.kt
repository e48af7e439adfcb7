/*
 * Shows the idle download control: a 48dp circular button with the download icon centered inside
 * it.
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
fun DownloadButton(backgroundColor: @Composable () -> Color) {
    // backgroundColor is a composable lambda, so it is invoked here during composition and can
    // read theme locals.
    Box(
        modifier = Modifier.size(48.dp).clip(CircleShape).background(backgroundColor()),
        contentAlignment = Alignment.Center
    ) {
        // ContentScale.Inside keeps the icon at its own size and only shrinks it if it exceeds the
        // box.
        Image(
            painter = painterResource(id = R.drawable.ic_icon_more_download),
            contentDescription = "下载到本地",
            contentScale = ContentScale.Inside
        )
    }
}
