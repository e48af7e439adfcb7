/*
 * Shows a row with an album cover and, beside it, the album name and an update line, reading the
 * album from a StateFlow. While the flow holds null, a rounded placeholder box takes the cover's
 * place and both texts are empty strings, so the row keeps its layout before any data arrives.
 */
package app.album2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import text.buildAlbumUpdateSpan
import app.text2.IconSize
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.flow.StateFlow
import theme.LocalThemeColors
import ui.slider.*
import ui.slider.albumCoverBox

@Composable
fun renderAlbumInfo(albumFlow: StateFlow<AlbumVO?>) {
    // collectAsState recomposes this composable on every emission, so the row redraws when the
    // album loads or changes.
    val albumState = albumFlow.collectAsState()
    // The value is read once into a local, so the null check below selects the branch and the
    // later safe calls see the same value.
    val album = albumState.getAlbum()
    val colors = LocalThemeColors.current
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No album yet: a 56dp box with 4dp rounded corners, filled with the theme placeholder
        // colour, stands in for the cover.
        if (album == null) {
            Box(modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(color = colorResource(colors.placeholder))
            )
        } else {
            // albumCoverBox is only reached with a non-null album, so album.info is passed without
            // a safe call.
            albumCoverBox(album.info, IconSize.Size56)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 12.dp)
        ) {
            // The name may wrap to two lines before it is cut off with an ellipsis.
            Text(
                text = album?.info?.name ?: "",
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(colors.text),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            // The update text is turned into plain text with toString and kept to a single
            // ellipsized line, 4dp below the name.
            Text(
                text = album?.info?.buildAlbumUpdateSpan()?.toString() ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                color = colorResource(colors.subText),
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

    }
}

/**
 * Returns the state's current value; reading it inside a composable subscribes that composable to
 * later changes.
 */
fun State<AlbumVO?>.getAlbum(): AlbumVO? {
    return this.value
}
