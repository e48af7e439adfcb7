/*
 * Composable toolbars sit above an album's or a track list's tracks, built from StateFlows that
 * the caller owns. Each flow is collected as Compose State, so any new value recomposes only the
 * piece that reads it. User actions go back out through the lambda callbacks. The widgets never
 * change the flows themselves. Both bars share one 52dp row of download, play-order, fast-scroll
 * and (album only) reorder controls, each drawn as a 52dp-wide icon-over-label tile.
 */
package app.album2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import app.central.AccountManager
import ui.scroll.ScrollEdge
import ui.slider.IndicatorSlider
import theme.LocalThemeColors
import com.tencent.wehear.ui.theme.AppTheme
import ui.slider.albumCoverBox
import ui.slider.*
import app.text2.IconSize
import app.track.TrackInfo
import hear.tracklist.TrackListVO
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.context.GlobalContext

/**
 * 专辑详情工具栏
 */
@Composable
fun playerToolbar(
    albumFlow: StateFlow<AlbumVO?>,
    playOrderFlow: StateFlow<Int>,
    fastScrollFlow: StateFlow<ScrollEdge>,
    offlineStatusFlow: StateFlow<OfflineStatus?>,
    onOfflineClick: (offline: OfflineStatus?) -> Unit,
    onTogglePlayOrder: (index: Int) -> Unit,
    onFastScrollClick: (state: ScrollEdge) -> Unit,
    onAdjustOrderClick: (album: AlbumVO) -> Unit
) {
    AppTheme {
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 28.dp, end = 20.dp, bottom = 16.dp)
        ) {
            // The album header reads albumFlow on its own, so album updates redraw the header
            // without the caller passing an AlbumVO in.
            renderAlbumInfo(albumFlow)
            Row(
                modifier = Modifier
                    .padding(top = 12.dp)
                    .height(52.dp)
            ) {
                offlineButton(offlineStatusFlow, onOfflineClick)
                // Box takes weight 1f, so the play-order slider fills whatever width is left after
                // the fixed 52dp tiles and their paddings.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                        .weight(1f)
                ) {
                    playOrderToggle(playOrderFlow, onTogglePlayOrder)
                }
                fastScrollButton(fastScrollFlow, onFastScrollClick)
                // This tile is last in the row and may emit nothing, so the slider grows to fill
                // the gap when it is hidden.
                adjustOrderButton(albumFlow, onAdjustOrderClick)
            }
        }
    }
}

/**
 * Shows the reorder tile only once the album has loaded and its info.authorVid equals the
 * account's user id converted to Long. A click passes the album value read at click time to
 * onAdjustOrderClick.
 */
@Composable
fun adjustOrderButton(albumFlow: StateFlow<AlbumVO?>, onAdjustOrderClick: (album: AlbumVO) -> Unit) {
    val albumInfo = albumFlow.collectAsState()
    // A null album emits nothing, and the !! on the next line depends on this check in the same
    // composition.
    if (unwrapAlbum(albumInfo) != null) {
        val currentUserId = albumInfo.value!!.info.authorVid
        // AccountManager is fetched from the global Koin context on each recomposition, not passed
        // in. The user id can be null, which hides the tile.
        val accountManager = GlobalContext.get().get<AccountManager>()
        val userId = accountManager.getUserId()
        // Only shown when the album belongs to the logged-in user
        if (userId != null && currentUserId == userId.toLong()) {
            Box(modifier = Modifier.padding(start = 8.dp)) {
                iconLabelItem(
                    R.drawable.icon_contents_adjustment, "调整顺序",
                    modifier = Modifier.clickable { onAdjustOrderClick(albumInfo.value!!) },
                )
            }
        }
    }
}

/**
 * Same action row as playerToolbar but without the reorder tile. The header shows the track list's
 * name, not album info.
 */
@Composable
fun trackListActionBar(
    trackListFlow: StateFlow<TrackListVO?>,
    playOrderFlow: StateFlow<Int>,
    fastScrollFlow: StateFlow<ScrollEdge>,
    offlineStatusFlow: StateFlow<OfflineStatus?>,
    onOfflineClick: (offline: OfflineStatus?) -> Unit,
    onTogglePlayOrder: (index: Int) -> Unit,
    onFastScrollClick: (state: ScrollEdge) -> Unit
) {
    AppTheme {
        Column(
            modifier = Modifier
                .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 14.dp)
        ) {
            val trackList = trackListFlow.collectAsState()
            ConstraintLayout(
                modifier = Modifier
                    .defaultMinSize(minHeight = 56.dp)
                    .padding(vertical = 12.dp)
            ) {
                // Shows an empty string until the track list loads, and is capped at one line.
                Text(text = trackList.value?.name ?: "", maxLines = 1)
            }
            Row(modifier = Modifier.height(52.dp)) {
                offlineButton(offlineStatusFlow, onOfflineClick)
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp)
                        .weight(1f)
                ) {
                    playOrderToggle(playOrderFlow, onTogglePlayOrder)
                }
                fastScrollButton(fastScrollFlow, onFastScrollClick)
            }
        }
    }
}

/**
 * Three-segment slider whose selected segment is the Int in playOrderFlow. The slider never
 * changes that value itself; the caller has to push a new value back into the flow.
 */
@Composable
fun playOrderToggle(
    playOrderFlow: StateFlow<Int>,
    onTogglePlayOrder: (index: Int) -> Unit
) {
    val playOrderState = playOrderFlow.collectAsState()
    IndicatorSlider(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(colorResource(LocalThemeColors.current.sliderBackground))
            .padding(4.dp),
        value = playOrderState.value,
        segmentCount = 3,
        onSelectedChange = {
            if (it != playOrderState.value) {
                // Called only when the tapped segment is a new one. With value 1, tapping segment
                // 1 does nothing, and tapping 2 calls onTogglePlayOrder(2).
                onTogglePlayOrder(it)
            }
        },
        resetKey = System.currentTimeMillis(),
        indicator = PlayModeComposables.playModeHeaderComposable,
        segmentContent = PlayModeComposables.playModeItemsComposable
    )
}

/**
 * Download tile whose icon and label follow the offline status. Pressing dims it to half opacity
 * instead of showing a ripple.
 */
@Composable
fun offlineButton(
    offlineStatusFlow: StateFlow<OfflineStatus?>,
    onOfflineClick: (status: OfflineStatus?) -> Unit
) {
    val offline = offlineStatusFlow.collectAsState()
    // Only Finished switches the icon. Queued still shows the download icon, with the label 下载中.
    val isDownloaded = unwrapOfflineStatus(offline) == OfflineStatus.Finished
    val drawable = if (isDownloaded) R.drawable.icon_contents_bottom else R.drawable.icon_contents_download
    // Null and every status other than Finished or Queued fall to the plain 下载 label.
    val title = when (offline.value) {
        OfflineStatus.Finished -> "已下载"
        OfflineStatus.Queued -> "下载中"
        else -> "下载"

    }
    // remember keeps one interaction source across recompositions. Pressed state is read from it,
    // which drives the alpha below.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState()
    iconLabelItem(
        icon = drawable,
        text = title,
        modifier = Modifier
            .alpha(if (isPressed.value) 0.5f else 1.0f)
            .clickable(interactionSource = interactionSource, indication = null) {
                onOfflineClick(offline.value)
            }
    )
}

/**
 * Fast-scroll tile that shows the current ScrollEdge and passes it to the callback on click. The
 * caller decides where to scroll and which edge comes next.
 */
@Composable
fun fastScrollButton(
    fastScrollFlow: StateFlow<ScrollEdge>,
    onFastScrollClick: (state: ScrollEdge) -> Unit
) {
    val scrollEdge = fastScrollFlow.collectAsState()
    val state = unwrapFastScrollState(scrollEdge)

    // This when has no else, so Bottom, Current and Top must cover every ScrollEdge value for it
    // to compile.
    val iconRes = when (state) {
        ScrollEdge.Bottom -> R.drawable.icon_contents_bottom
        ScrollEdge.Current -> R.drawable.icon_contents_playing
        ScrollEdge.Top -> R.drawable.icon_contents_top
    }
    // Reads the same State as the icon lookup above, so the label and icon always describe the
    // same edge.
    val label = when (scrollEdge.value) {
        ScrollEdge.Bottom -> "去底部"
        ScrollEdge.Current -> "去当前"
        ScrollEdge.Top -> "去顶部"
    }
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState()
    iconLabelItem(
        icon = iconRes,
        text = label,
        modifier = Modifier
            .alpha(if (isPressed.value) 0.5f else 1.0f)
            .clickable(interactionSource = interactionSource, indication = null) {
                onFastScrollClick(scrollEdge.value)
            }
    )
}

/**
 * Tile variant with caller-set start padding (startAlpha, in dp) and width (endAlpha, in dp).
 * showRight picks the normal colors when true and the theme's disabled color when false.
 */
@Composable
fun labelWithIcon(
    icon: Int,
    text: String,
    showRight: Boolean,
    startAlpha: Float,
    endAlpha: Float
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(start = startAlpha.dp)
            .width(endAlpha.dp)
            .fillMaxHeight()
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = text,
            colorFilter = ColorFilter.tint(
                colorResource(
                    if (showRight) LocalThemeColors.current.iconTint else LocalThemeColors.current.disabled
                )
            )
        )
        // A 9.dp size converted with LocalDensity.toSp divides out the font scale, so the label
        // stays 9dp tall whatever text size the user picks.
        Text(
            text = text,
            modifier = Modifier.padding(top = 1.dp),
            color = colorResource(
                if (showRight) LocalThemeColors.current.textColor else LocalThemeColors.current.disabled
            ),
            fontSize = with(LocalDensity.current) { 9.dp.toSp() },
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Standard 52dp tile. The caller's modifier comes first in the chain, so its click and alpha wrap
 * the whole rounded, tinted tile.
 */
@Composable
fun iconLabelItem(
    icon: Int, text: String,
    modifier: Modifier = Modifier
) {
    // Clip comes before background, so the 4% primary-color fill gets the 10dp rounded corners.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
            .width(52.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(10.dp))
            .background(colorResource(LocalThemeColors.current.primary).copy(alpha = 0.04f))
            .padding(top = 6.dp, bottom = 9.dp)
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = text,
            colorFilter = ColorFilter.tint(colorResource(LocalThemeColors.current.iconTint))
        )
        Text(
            text = text,
            modifier = Modifier.padding(top = 1.dp),
            color = colorResource(LocalThemeColors.current.textColor),
            fontSize = with(LocalDensity.current) { 9.dp.toSp() },
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Pure check used to decide whether a track shows a member lock. Members never see it.
 */
fun shouldShowMemberLock(
    track: TrackInfo,
    currentUserIsMember: Boolean,
    memberInfo: MemberInfo?
): Boolean {
    if (currentUserIsMember) return false
    // The is-check smart-casts track to TrackVO for the rest of the expression. A null infoExtra
    // or null paid makes this false, so such tracks are not locked.
    val isSubTrack = track is TrackVO && track.info.type == 2 && track.infoExtra?.paid == false
    if (isSubTrack && (memberInfo == null || !memberInfo.isMember)) {
        // For a non-member on a type 2 unpaid track, the lock is hidden only when track.createdAt
        // equals the account id as Long. Example: createdAt 5, user id "7", no memberInfo gives
        // true.
        val isAuthor = track.createdAt == GlobalContext.get().get<AccountManager>().getUserId()?.toLong()
        return !isAuthor
    }
    return false
}

/**
 * Album cover at a fixed 68dp size, taking an AlbumTO rather than the AlbumVO used elsewhere in
 * this toolbar.
 */
@Composable
fun albumCover(albumFlow: StateFlow<AlbumTO?>) {
    val albumInfo = albumFlow.collectAsState()
    // A 68dp rounded placeholder fills the spot until the album loads.
    if (albumInfo.value == null) {
        Box(
            modifier = Modifier
                .size(68.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(colorResource(LocalThemeColors.current.coverPlaceholder))
        )
    } else {
        albumCoverBox(album = albumInfo.value!!, config = IconSize.Size68)
    }
}

/**
 * Returns the State's current value. Reading it during composition subscribes the caller to
 * changes.
 */
fun unwrapOfflineStatus(offlineStatus: State<OfflineStatus?>): OfflineStatus? {
    return offlineStatus.value
}

/**
 * Same plain read for the album State, used as the loaded-or-not test in adjustOrderButton.
 */
fun unwrapAlbum(state: State<AlbumVO?>) = state.value

/**
 * Non-null counterpart used by fastScrollButton to choose the icon.
 */
fun unwrapFastScrollState(state: State<ScrollEdge>): ScrollEdge {
    return state.value
}
