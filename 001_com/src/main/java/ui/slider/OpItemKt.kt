/*
 * Builds the round icon-and-label action items for a slider panel, including a download item whose
 * look follows a track's offline state. TrackOfflineOpItem hands its rendering to
 * TrackOfflineOpTpl. TrackOfflineOpTpl reads the stored offline status for the track and, while it
 * is queued, polls download progress. It then passes the modifier, status and progress to the
 * content lambda. Every item is drawn through opItemIconText, which places an icon above a
 * centered label; opItemWithText fills that icon slot with a drawable resource inside the same
 * 52dp circle.
 */
package ui.slider

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tencent.wehear.core.storage.entity.OfflineStatus
import theme.LocalThemeColors
import com.tencent.wehear.module.offline.AudioOfflineManager
import app.storage.dao.TrackOfflineInfoDao
import app.cache.withKoinScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.central.AppLoggers

@Composable
fun TrackOfflineOpItem(
    trackId: String,
    modifier: Modifier,
    background: @Composable
    () -> Color,
    onClick: (OfflineStatus?) -> Unit
) = TrackOfflineOpTpl(
    trackId = trackId,
    modifier = modifier
) { modifierParam, status, progress ->
    when (status) {
        // A queued track shows a circular indicator instead of a static icon, redrawn as
        // TrackOfflineOpTpl updates progress.
        OfflineStatus.Queued -> {
            // Keyed on onClick, so the same click lambda is reused across recompositions until the
            // caller passes a new callback.
            val action =
                remember(onClick) { { onClick(OfflineStatus.Queued) } }
            opItemIconText(
                modifier = modifierParam.clickable(onClick = action),
                highlighted = false,
                text = "下载中",
                Icon = {
                    Box(
                        modifier = Modifier.size(52.dp).clip(CircleShape).background(background()),
                        contentAlignment = Alignment.Center
                    ) {
                        // Progress arrives on a 0 to 100 scale while the indicator expects 0 to 1,
                        // so a reading of 45 draws as 0.45.
                        CircularProgressIndicator(progress = progress / 100)
                    }
                }
            )
        }

        OfflineStatus.Finished -> {
            val action =
                remember(onClick) { { onClick(OfflineStatus.Finished) } }
            opItemIconText(
                modifier = modifierParam.clickable(onClick = action),
                highlighted = false,
                text = "已下载",
                Icon = {
                    Box(
                        modifier = Modifier.size(52.dp).clip(CircleShape).background(background()),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Done,
                            contentDescription = "已下载"
                        )
                    }
                }
            )
        }

        else -> {
            // Covers a null status, when the track has no offline record, plus any status other
            // than Queued or Finished; the click reports null.
            val action =
                remember(onClick) { { onClick(null) } }
            opItemIconText(
                modifier = modifierParam.clickable(onClick = action),
                highlighted = false,
                text = "下载到本地",
                Icon = {
                    Box(
                        modifier = Modifier.size(52.dp).clip(CircleShape).background(background()),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Filled.KeyboardArrowDown,
                            contentDescription = "下载到本地"
                        )
                    }
                }
            )
        }
    }
}

@Composable
fun TrackOfflineOpTpl(
    trackId: String,
    modifier: Modifier,
    Content: @Composable
    (modifier: Modifier, status: OfflineStatus?, progress: Float) -> Unit
) {
    // Both state values are remembered per trackId, so switching tracks restarts them at 0 and
    // null.
    var progress by remember(trackId) { mutableStateOf(0f) }
    var status by remember(trackId) {
        mutableStateOf<OfflineStatus?>(
            value = null
        )
    }
    // Keyed on trackId, so a new track cancels the running poll and starts a fresh query.
    LaunchedEffect(trackId) {
        withKoinScope {
            val trackOfflineInfoDao = get<TrackOfflineInfoDao>()
            val audioOfflineManager = get<AudioOfflineManager>()
            // The DAO lookups and the polling loop run on the IO dispatcher, and the state writes
            // happen from there.
            withContext(Dispatchers.IO) {
                // firstOrNull yields null when the track has no offline record, which leads the
                // item to its fallback branch.
                status = trackOfflineInfoDao.findTrackOfflineInfosByTrackIds(listOf(trackId)).firstOrNull()?.offlineStatus
                try {
                    if (status == OfflineStatus.Queued) {
                        // Poll the download progress until it reaches 100
                        do {
                            val currentProgress = audioOfflineManager.getDownloadProgress(trackId)
                            // A negative reading leaves progress untouched and re-reads the stored
                            // status instead; the loop still only ends once progress reaches 100.
                            if (currentProgress < 0f) {
                                status = trackOfflineInfoDao.findTrackOfflineInfosByTrackIds(listOf(trackId)).firstOrNull()?.offlineStatus
                            } else {
                                progress = currentProgress
                            }
                            // Waits 50 ms between reads, so the UI sees up to about twenty
                            // progress updates a second.
                            delay(50)
                        } while (progress < 100f)
                        // The loop only exits with progress at 100 or more, so a queued track that
                        // completes is shown as Finished without another database read.
                        if (progress >= 100f) {
                            status = OfflineStatus.Finished
                        }
                    }
                } catch (error: Throwable) {
                    // Any failure during the query or the poll is logged and swallowed, leaving
                    // the last status and progress on screen.
                    AppLoggers.instance().e(
                        "TrackOfflineOpItem",
                        "query track offline progress error",
                        error
                    )
                }
            }
        }
    }
    // Content first renders with the initial null status and zero progress, then recomposes as the
    // effect writes new values.
    Content(modifier, status, progress)
}

/**
 * Wraps a drawable resource in the 52dp circular background and reuses the label text as its
 * content description.
 */
@Composable
fun opItemWithText(
    @DrawableRes icon: Int,
    text: String,
    highlighted: Boolean = false,
    modifier: Modifier = Modifier,
    background: @Composable
    () -> Color
) {
    opItemIconText(
        modifier,
        highlighted,
        text,
        {
            Box(
                modifier = Modifier.size(52.dp).clip(CircleShape).background(background()),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = icon),
                    contentDescription = text,
                    contentScale = ContentScale.Inside
                )
            }
        }
    )
}

@Composable
fun opItemIconText(
    modifier: Modifier = Modifier,
    highlighted: Boolean,
    text: String,
    Icon: @Composable
    () -> Unit
) {
    // Adds 8dp above and 10dp below, with no side padding, so the caller's modifier controls width
    // and spacing between items.
    Column(
        modifier = modifier.padding(
            start = 0.dp,
            top = 8.dp,
            end = 0.dp,
            bottom = 10.dp
        ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon()
        // The label color comes from theme color resource ids, picking the highlight id when
        // highlighted is true.
        Text(
            text = text,
            modifier = Modifier.padding(top = 8.dp),
            color = colorResource(
                id = if (highlighted) {
                    LocalThemeColors.current.highlightTextColor
                } else {
                    LocalThemeColors.current.textColor
                }
            ),
            fontSize = with(LocalDensity.current) { 10.dp.toSp() },
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = with(LocalDensity.current) { 14.dp.toSp() },
            overflow = TextOverflow.Visible
        )
    }
}
