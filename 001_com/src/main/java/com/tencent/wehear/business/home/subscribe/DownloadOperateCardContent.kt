/*
 * Draws the action card of the download manager: a text column showing how many playlists are
 * selected and the free space after deletion, next to a gradient delete button. Every value shown
 * is passed in ready-made through the constructor. The button hands the shared trackSizes and
 * downloadedSize state, the layout and the playlists to DeleteDownloadsClick, which runs when the
 * button is tapped.
 */
package com.tencent.wehear.business.home.subscribe

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tencent.wehear.module.font.FontRepo
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.TrackVO
import theme.LocalThemeColors

internal class DownloadOperateCardContent(
    private val alpha: Float,
    private val playlists: List<PlaylistBasicInfo>,
    private val desc: String,
    private val freeSpace: String,
    private val trackSizes: MutableState<List<TrackVO>>,
    private val layout: DownloadManageLayout,
    private val downloadedSize: MutableState<Long>,
) {
    /**
     * The operator invoke lets callers build the card and then call it like a composable function,
     * as in DownloadOperateCardContent(...)().
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.wrapContentHeight().fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 24.dp)
        ) {
            // weight(1f) gives the text column all the width left over after the fixed 96dp
            // button.
            Column(modifier = Modifier.weight(1f)) {
                // The count comes from playlists.size, so three selections read 已选 3 张专辑 followed
                // by the separator and desc. If the bundled typeface fails to load, the null
                // result leaves the default font family in place.
                Text(
                    text = "已选 ${playlists.size} 张专辑 | $desc",
                    color = colorResource(LocalThemeColors.current.textPrimary),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp,
                    fontFamily = FontRepo.loadTypeface("PingFangSC-Medium.ttf")?.let { FontFamily(it) },
                )
                Text(
                    text = "删除后，可用空间 $freeSpace",
                    modifier = Modifier.padding(top = 5.dp),
                    color = colorResource(LocalThemeColors.current.textSecondary),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp,
                )
            }
            // A 22dp clip on a 40dp-tall row is capped at half the height, which gives fully
            // rounded ends over the 12dp background shape. alpha fades both the gradient and the
            // label, but the click handler stays attached at any alpha. A new DeleteDownloadsClick
            // is built on each recomposition.
            Row(
                modifier = Modifier.width(96.dp).height(40.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(Color(0xFFFF643E), Color(0xFFFF117E), Color(0xFFFF117E))
                        ),
                        RoundedCornerShape(12.dp),
                        alpha
                    )
                    .alpha(alpha)
                    .clickable(onClick = DeleteDownloadsClick(trackSizes, layout, downloadedSize, playlists)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "删除下载",
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }

}
