/*
 * Shows one header row for a track list. The list's name sits on the left, cut to one line and
 * taking the width left over. A bold pill-shaped cancel chip on the right passes taps to
 * onCancelClick. The name is collected from a StateFlow, so the text updates whenever a new
 * TrackListVO is emitted.
 */
package app.tracklist.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.tencent.mars.ilink.comm.PlatformComm
import com.tencent.wehear.R
import kotlinx.coroutines.flow.StateFlow
import hear.tracklist.TrackListVO
import ui.slider.TextChip
import com.tencent.wehear.ui.theme.AppTheme

@Composable
fun TrackListPanel(
    trackListVO: StateFlow<TrackListVO?>,
    onCancelClick: () -> Unit
) {
    AppTheme {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 16.dp, end = 28.dp, bottom = 0.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the name all the width the chip does not use. The height is capped
            // at 56dp, and the 12dp vertical padding sits inside that cap.
            ConstraintLayout(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(max = 56.dp)
                    .padding(vertical = 12.dp)
            ) {
                val trackList by trackListVO.collectAsState()
                // A null TrackListVO shows an empty name, but the row and the chip still render.
                BasicText(text = trackList?.name ?: "", maxLines = 1)
            }
            // The label comes from the PlatformComm context's resources. A 16dp radius on a
            // 32dp-high chip gives fully rounded ends.
            TextChip(
                text = PlatformComm.context.resources.getString(R.string.cancel_with_space),
                modifier = Modifier
                    .height(32.dp)
                    .padding(start = 10.dp),
                radius = 16.dp,
                fontWeight = FontWeight.Bold,
                onClick = { onCancelClick() }
            )
        }
    }
}
