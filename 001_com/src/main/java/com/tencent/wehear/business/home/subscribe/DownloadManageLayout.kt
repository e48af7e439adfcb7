/*
 * A view that lists downloaded playlists in a Compose list, with a text view for the empty case
 * stacked over it. Callers feed data by assigning downloadInfoListState, downloadSizeMap and
 * resumeTime, and they receive selection and delete events through the constructor callbacks and
 * onClearDownloadAction. Each row loads its offline counts on the IO dispatcher, then shows a
 * cover, a title and a progress line. In editing mode, rows show checkboxes and a bottom card
 * totals the selected sizes; both delete paths fetch track lists through loadTracksWithCache,
 * which caches results per playlist id. Rows that become fully visible inside the list are
 * reported once per playlist id.
 */
package com.tencent.wehear.business.home.subscribe

import android.content.Context
import android.graphics.Color
import android.text.format.Formatter
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.album.AlbumService
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.kotlin.alignParent4
import com.qmuiteam.qmui.kotlin.dip
import com.qmuiteam.qmui.kotlin.skin
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.business.album.viewModel.CurrentDownloadBatch
import com.tencent.wehear.core.report.LogCollect
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.weread.ds.hear.track.TrackVO
import com.tencent.weread.ds.hear.track.album.AlbumTO
import com.tencent.weread.ds.hear.track.album.AlbumVO
import of.AppScope
import app.text2.IconSize
import app.cache.getAppScope
import extensions.registerAutoRead
import format.formatAuthors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.activity.LogTagOwner
import org.koin.core.component.KoinComponent
import app.hear.jsontype.TrackListType
import app.subscribe.SubscribeListMode
import tracklist.OfflineTrackListRepository
import hear.tracklist.TrackListVO
import hear.tracklist.TrackListService
import ui.slider.albumCoverBox
import com.tencent.wehear.ui.theme.AppTheme
import ui.ListTopShadow
import theme.LocalThemeColors
import androidx.compose.ui.graphics.Color as ComposeColor

/**
 * Holds per-instance caches (tracks, album info, exposed ids) that live as long as the view, so
 * they are not cleared between data reloads.
 */
class DownloadManageLayout : QMUIConstraintLayout, KoinComponent, LogTagOwner {

    // 使用mutableState来管理下载信息和下载大小
    val downloadInfoListState = mutableStateOf<List<Pair<PlaylistOfflineInfo, AlbumVO>>>(emptyList())
    /**
     * Downloaded byte counts keyed by playlist id. Assigning a new map restarts the effects keyed
     * on it in DownloadOperateCard and DownloadInfoContent, which recompute their sizes from it.
     */
    val downloadSizeMap = mutableStateOf<Map<String, Long>>(emptyMap())

    /**
     * Set from inside composition by DownloadManageContent, so it is uninitialised until the first
     * composition; onCancelSmoothScroll checks for that.
     */
    lateinit var listState: LazyListState

    // 存储由外部提供的清除下载动作
    var onClearDownloadAction: ((
        totalSize: Long,
        checkedItemList: List<PlaylistBasicInfo>,
        selectedTrackList: List<TrackVO>
    ) -> Unit)? = null
    /**
     * One timestamp shared by every playlist: it records the last successful load of any playlist,
     * not a per-playlist load.
     */
    var lastLoadTime = 0L

    // 每个LazyColumn的坐标
    var lazyListCoordinate: LayoutCoordinates? = null

    /**
     * Combined with Dispatchers.IO in the coroutine contexts below, so failures there are logged
     * under this view's tag.
     */
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Log.e(TAG, "download manage coroutine failed", throwable)
    }

    /**
     * Collected in composition, so each new value recomposes the list. Exposure reporting stays
     * off while it is still 0.
     */
    val resumeTime = MutableStateFlow(0L)
    /**
     * Built from the same context as the layout; filled with content in the constructor.
     */
    var composeView = ComposeView(context)

    /**
     * Gets its own generated id so it can take part in constraint layout. Nothing in this class
     * changes its visibility.
     */
    val emptyView = QMUIAlphaTextView(context).apply {
        id = View.generateViewId()
        isClickable = true
        gravity = Gravity.CENTER
        textSize = 15f
        text = "暂无下载的专辑"
        skin { textColor(R.attr.app_skin_common_desc_text_color) }
    }

    /**
     * uiStateFlow switches normal and editing modes, and checkedItemList holds the current
     * selection. onItemChecked receives scroll-shadow state, and onPlaylistChecked receives row
     * taps (false) and long presses (true).
     */
    constructor(
        context: Context,
        uiStateFlow: MutableStateFlow<SubscribeListMode>,
        checkedItemList: MutableStateFlow<List<PlaylistBasicInfo>>,
        onItemChecked: ((Int, Boolean) -> Unit)?,
        onPlaylistChecked: ((Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit)?,
    ) : super(context) {
        skin { background(R.attr.app_skin_common_background) }

        // The content reads this instance's state objects, so the view must remain the owner of
        // those states for updates to reach the UI.
        composeView.setContent {
            DownloadManageContent(uiStateFlow, checkedItemList, onPlaylistChecked, onItemChecked)
        }
        addView(composeView, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })
        // Both children get zero-sized constraint params aligned to the parent. The empty view is
        // added second, so it draws above the list.
        addView(emptyView, ConstraintLayout.LayoutParams(0, 0).apply { alignParent4() })
    }

    /**
     * Collects every input flow into Compose state, then lays out a shadowed list and, in editing
     * mode only, the operate card below it.
     */
    @Composable
    fun DownloadManageContent(
        uiStateFlow: MutableStateFlow<SubscribeListMode>,
        checkedItemListFlow: MutableStateFlow<List<PlaylistBasicInfo>>,
        onPlaylistChecked: ((Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit)?,
        onItemChecked: ((Int, Boolean) -> Unit)? = null
    ) {
        AppTheme {
            // Reads the class-level state object itself, so assigning downloadInfoListState.value
            // from outside recomposes this block.
            val downloadInfoList by remember { downloadInfoListState }
            val resumeTimeValue by resumeTime.collectAsState()
            val checkedItemList by checkedItemListFlow.collectAsState()
            val uiState by uiStateFlow.collectAsState()

            val listState = rememberLazyListState()
            // Publishes the remembered list state to the field so code outside composition can
            // scroll it.
            this@DownloadManageLayout.listState = listState

            // Runs on every recomposition, so the log line also marks each resumeTime change.
            Log.i(TAG, "DownloadListContent rendered..., resumeTime = $resumeTimeValue")
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorResource(LocalThemeColors.current.pageBackground))
            ) {
                // 列表还停在顶部时不显示顶部阴影
                if (listState.firstVisibleItemIndex <= 0 && listState.firstVisibleItemScrollOffset <= dip(1)) {
                    // Called during every recomposition, not only on change. The host receives
                    // false while the first item is at the top (scroll offset within dip(1)
                    // pixels), and true once the list has scrolled.
                    onItemChecked?.invoke(3, false)
                } else {
                    ListTopShadow()
                    onItemChecked?.invoke(3, true)
                }

                // Remembered so the same lambda instance survives recompositions; the rows key
                // pointerInput on it, and a new instance would restart gesture detection.
                val onChecked: (Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit = remember(onPlaylistChecked) {
                    { downloadInfo, checked -> onPlaylistChecked?.invoke(downloadInfo, checked) }
                }
                DownloadList(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(16.dp, 0.dp, 16.dp, 0.dp),
                    listState = listState,
                    downloadInfoList = downloadInfoList,
                    uiState = uiState,
                    checkedItemList = checkedItemList,
                    onPlaylistChecked = onChecked
                )
                if (uiState == SubscribeListMode.Editing) {
                    DownloadOperateCard(checkedItemList)
                }
            }
        }
    }

    /**
     * Shows "selected size / total downloaded size" and a delete action that passes the selected
     * playlists and their tracks to onClearDownloadAction.
     */
    @Composable
    fun DownloadOperateCard(checkedItemList: List<PlaylistBasicInfo>) {
        val sizeMap = remember { downloadSizeMap }
        val totalSize = remember { mutableStateOf(0L) }
        val allDownloadSize = remember { mutableStateOf(0L) }
        val selectedTrackList = remember { mutableStateOf<List<TrackVO>>(emptyList()) }

        // Re-runs whenever the selection or the size map changes. The work runs on IO because
        // loading tracks may hit the services or trigger a sync.
        LaunchedEffect(checkedItemList, sizeMap.value) {
            withContext(Dispatchers.IO + coroutineExceptionHandler) {
                // Playlists whose load yields null add nothing. For example, two checked playlists
                // with 3 and 5 tracks give a list of 8 tracks.
                selectedTrackList.value = checkedItemList.flatMap { info ->
                    loadTracksWithCache(info.playlistType, info.playListId).orEmpty()
                }
                // Ids missing from the map count as 0. For example, sizes {a:100, b:200} with a
                // and c checked give 100, while the total on the next line is 300.
                totalSize.value = checkedItemList.sumOf { sizeMap.value[it.playListId] ?: 0L }
                allDownloadSize.value = sizeMap.value.values.sum()
            }
        }

        val totalSizeString = formatSize(LocalContext.current, totalSize.value)
        val allSizeString = formatSize(LocalContext.current, allDownloadSize.value)
        // The button is dimmed to half opacity while no tracks are loaded for the selection.
        val alpha = if (selectedTrackList.value.isEmpty()) 0.5f else 1.0f
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(colorResource(LocalThemeColors.current.cardBackground)),
            backgroundColor = colorResource(LocalThemeColors.current.cardBackground),
            elevation = 3.dp
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "$totalSizeString / $allSizeString",
                    modifier = Modifier.weight(1f),
                    color = colorResource(LocalThemeColors.current.textTertiary),
                    fontSize = 13.sp
                )
                Text(
                    text = "删除",
                    modifier = Modifier
                        .alpha(alpha)
                        .clickable {
                            // Clicks are ignored until the selection has produced at least one
                            // track.
                            if (selectedTrackList.value.isNotEmpty()) {
                                onClearDownloadAction?.invoke(totalSize.value, checkedItemList, selectedTrackList.value)
                            }
                        },
                    color = colorResource(LocalThemeColors.current.deleteText),
                    fontSize = 15.sp
                )
            }
        }
    }

    /**
     * Picks the selected or unchecked icon by checking whether a PlaylistBasicInfo built from this
     * row's id and type equals an entry in the selection. The drawable is converted to a bitmap on
     * each composition.
     */
    @Composable
    fun drawSelectionCheckbox(
        downloadInfo: Pair<PlaylistOfflineInfo, AlbumVO>,
        checkedItemList: List<PlaylistBasicInfo>
    ) {
        Row(
            modifier = Modifier
                .padding(0.dp, 0.dp, 16.dp, 0.dp)
                .fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val playlistId = downloadInfo.first.playlistId
            val playlistType = downloadInfo.first.playlistType
            // Matching needs both id and type to be equal; an entry with the same id and a
            // different type does not count as checked.
            if (checkedItemList.contains(PlaylistBasicInfo(playlistId, playlistType))) {
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icon_mylistening_select)
                if (drawable != null) {
                    Image(
                        bitmap = drawable.toBitmap().asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                            .align(Alignment.CenterVertically),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit
                    )
                }
            } else {
                val drawable = ContextCompat.getDrawable(context, R.drawable.ic_icon_mylistening_unchecked)
                if (drawable != null) {
                    Image(
                        bitmap = drawable.toBitmap().asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                            .align(Alignment.CenterVertically),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }

    /**
     * One row: an optional checkbox, the cover, and the text column. It also handles tap and
     * long-press gestures and the one-time exposure report.
     */
    @Composable
    fun DownloadInfoItem(
        index: Int,
        downloadInfo: Pair<PlaylistOfflineInfo, AlbumVO>,
        uiState: SubscribeListMode,
        checkedItemList: List<PlaylistBasicInfo>,
        onPlaylistChecked: ((Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit)?
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = if (index == 0) 8.dp else 12.dp)
                .wrapContentHeight()
                .pointerInput(downloadInfo, onPlaylistChecked) {
                    detectTapGestures(
                        onLongPress = { onPlaylistChecked?.invoke(downloadInfo, true) },
                        onTap = { onPlaylistChecked?.invoke(downloadInfo, false) }
                    )
                }
                .onGloballyPositioned { coordinates ->
                    val itemPosition = coordinates.positionInRoot()
                    // 条目在列表中完整可见时只上报一次曝光
                    if (resumeTime.value > 0L &&
                        !exposedPlaylistIds.contains(downloadInfo.first.playlistId) &&
                        lazyListCoordinate != null
                    ) {
                        // The list bounds come from the coordinates that DownloadList stores.
                        // Example: list top 200 px and height 1000 px give bottom 1200; a row at
                        // 1150 px that is 100 px tall ends at 1250, so it is not reported yet.
                        val listTop = lazyListCoordinate!!.positionInRoot().y
                        val listBottom = lazyListCoordinate!!.size.height + listTop
                        val itemTop = itemPosition.y
                        val itemBottom = coordinates.size.height + itemTop
                        if (itemTop >= listTop && itemBottom <= listBottom) {
                            // The id is recorded before logging, so each playlist is reported at
                            // most once for the life of this view.
                            exposedPlaylistIds.add(downloadInfo.first.playlistId)
                            val weChatBookType = TrackListType
                            // For the track-list type, the name comes from albumCache, which holds
                            // an entry only while that playlist has queued downloads, so the
                            // logged name can be null.
                            val albumName = if (downloadInfo.first.playlistType == weChatBookType.typeName) {
                                albumCache[downloadInfo.first.playlistId]?.name
                            } else {
                                downloadInfo.second.info.name
                            }
                            LogCollect.logCommonRecommend(
                                18,
                                "listen_download",
                                "download_album",
                                4,
                                if (downloadInfo.first.playlistType == weChatBookType.typeName) 15 else 6,
                                downloadInfo.first.playlistId,
                                "name=$albumName"
                            )
                        }
                    }
                },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (uiState == SubscribeListMode.Editing) {
                drawSelectionCheckbox(downloadInfo, checkedItemList)
            }

            // 使用 remember 和 State 来处理异步数据
            val offlineSizeState = remember { mutableStateOf<TrackListVO?>(null) }
            val audioOfflineCountsState = remember { mutableStateOf(PlaylistOfflineCounts(0, 0, 0)) }

            // Keyed on the item, so the data is reloaded when this position shows a different
            // playlist.
            LaunchedEffect(downloadInfo) {
                try {
                    withContext(Dispatchers.IO + coroutineExceptionHandler) {
                        val playlistId = downloadInfo.first.playlistId
                        offlineSizeState.value = OfflineTrackListRepository.getTrackList(playlistId)
                        audioOfflineCountsState.value = OfflineTrackListRepository.getOfflineCounts(playlistId)
                    }
                } catch (e: Exception) {
                    // Cancellation is rethrown so that leaving composition still cancels the
                    // effect; other errors are only logged, and the defaults stay in place.
                    if (e is CancellationException) throw e
                    Log.e(TAG, "download manage coroutine failed", e)
                }
            }

            val offlineSize = offlineSizeState.value
            val audioOfflineCounts = audioOfflineCountsState.value

            DownloadCoverAndTitle(
                modifier = Modifier
                    .width(72.dp)
                    .height(72.dp),
                downloadInfo = downloadInfo,
                offlineSize = offlineSize,
                audioOfflineCounts = audioOfflineCounts
            )

            DownloadInfoContent(
                downloadInfo = downloadInfo,
                trackListVO = offlineSize,
                audioOfflineCounts = audioOfflineCounts,
                uiState = uiState
            )
        }
    }

    /**
     * Builds the title, the author line and a status line with progress and size; in normal mode
     * it adds a per-row delete action.
     */
    @Composable
    fun DownloadInfoContent(
        downloadInfo: Pair<PlaylistOfflineInfo, AlbumVO>,
        trackListVO: TrackListVO?,
        audioOfflineCounts: PlaylistOfflineCounts,
        uiState: SubscribeListMode
    ) {
        val sizeMap = remember { downloadSizeMap }
        val downloadSize = remember { mutableStateOf(0L) }
        val sizeText = formatSize(LocalContext.current, downloadSize.value)
        // When the app scope is closed, it uses the queue count alone. Otherwise it uses the size
        // of the current download batch for this playlist, falling back to the queue count when
        // that batch has no list.
        val trackTotal = if (getAppScope().closed) {
            audioOfflineCounts.queueCount
        } else {
            CurrentDownloadBatch(downloadInfo.first.playlistId).registerAutoRead(true)
                .simpleTrackVOList?.size ?: audioOfflineCounts.queueCount
        }
        // Progress is the total minus what is still queued, clamped to 0..trackTotal. Example:
        // trackTotal 10 with 4 queued gives "6/10".
        val downloadInfoCount = if (audioOfflineCounts.queueCount > 0) {
            var downloadingCount = trackTotal - audioOfflineCounts.queueCount
            if (downloadingCount > trackTotal) {
                downloadingCount = trackTotal
            }
            if (downloadingCount < 0) {
                downloadingCount = 0
            }
            "正在下载 $downloadingCount/$trackTotal 集"
        } else {
            // The complete text needs a positive total that finished has reached. A total of 0
            // falls through to the finished-count text.
            if (audioOfflineCounts.totalCount > 0 && audioOfflineCounts.totalCount <= audioOfflineCounts.finishedCount) {
                "已全部下载"
            } else {
                "已下载 ${audioOfflineCounts.finishedCount} 集"
            }
        }
        val playlistId = downloadInfo.first.playlistId

        // The size is looked up by playlist id; the effect re-runs when the item or the size map
        // changes, and unknown ids show 0.
        LaunchedEffect(downloadInfo, sizeMap.value) {
            withContext(Dispatchers.IO + coroutineExceptionHandler) {
                downloadSize.value = sizeMap.value[playlistId] ?: 0L
            }
        }

        // A blank or missing track-list name falls back to the album name; if both are blank, the
        // title line is left out.
        val title = trackListVO?.name?.takeIf { !it.isBlank() } ?: downloadInfo.second.name
        var artist = formatAuthors(downloadInfo.second.info)
        // For the track-list type, the formatted authors are replaced by a fixed label.
        if (downloadInfo.first.playlistType == TrackListType.typeName) {
            artist = "微信听书"
        }
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()

        Column(
            modifier = Modifier
                .padding(16.dp, 0.dp, 0.dp, 0.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            if (!title.isBlank()) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(LocalThemeColors.current.textPrimary),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            if (!artist.isBlank()) {
                Text(
                    text = artist,
                    modifier = Modifier.padding(0.dp, 6.dp, 0.dp, 0.dp),
                    color = colorResource(LocalThemeColors.current.textSecondary),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp, 6.dp, 0.dp, 0.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val countStr = "$downloadInfoCount · $sizeText |"
                Text(
                    text = countStr,
                    color = colorResource(LocalThemeColors.current.textTertiary),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                if (uiState == SubscribeListMode.Normal) {
                    Text(
                        text = "删除",
                        modifier = Modifier
                            .clickable {
                                // Launched in the app-wide scope, so the deletion request is not
                                // cancelled when this row leaves composition. The tracks load on
                                // IO, and the callback runs on Main with this single playlist.
                                AppScope.scope.launch(Dispatchers.IO + coroutineExceptionHandler) {
                                    val playlistType = downloadInfo.first.playlistType
                                    val tracks = loadTracksWithCache(playlistType, playlistId).orEmpty()
                                    withContext(Dispatchers.Main) {
                                        // The size is read when the callback fires, so it is the
                                        // value in effect after the tracks have loaded.
                                        onClearDownloadAction?.invoke(
                                            downloadSize.value,
                                            listOf(PlaylistBasicInfo(playlistId, playlistType)),
                                            tracks
                                        )
                                    }
                                }
                            }
                            .padding(start = 2.dp, end = 2.dp)
                            .background(
                                if (isPressed) {
                                    colorResource(LocalThemeColors.current.pressedBackground)
                                } else {
                                    ComposeColor.Transparent
                                }
                            ),
                        color = colorResource(LocalThemeColors.current.deleteText),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        lineHeight = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }

    /**
     * Draws the album cover, a corner label for the track-list type, and a play badge tinted with
     * the cover colour when one is available.
     */
    @Composable
    fun DownloadCoverAndTitle(
        modifier: Modifier,
        downloadInfo: Pair<PlaylistOfflineInfo, AlbumVO>,
        offlineSize: TrackListVO?,
        audioOfflineCounts: PlaylistOfflineCounts
    ) {
        var albumTO = downloadInfo.second.info
        // While the playlist still has queued downloads, the first album info seen for the
        // track-list id is kept and reused. Once nothing is queued, the entry is dropped, so later
        // data is used again.
        if (offlineSize != null && audioOfflineCounts.queueCount > 0) {
            if (!albumCache.containsKey(offlineSize.id)) {
                albumCache[offlineSize.id] = albumTO
            }
            albumTO = albumCache[offlineSize.id] ?: albumTO
        } else {
            offlineSize?.id?.let { albumCache.remove(it) }
        }

        // 使用State来管理封面信息
        var coverInfoState by remember { mutableStateOf(false) }

        val coverBoxInfo = albumTO.coverBoxInfo
        // Uses the first colour whose hex is non-empty, and only if it starts with '#', for
        // example "#RRGGBB"; otherwise there is no badge.
        val coverBoxColor = coverBoxInfo?.let { info ->
            info.colors
                ?.firstOrNull { it.hex.isNotEmpty() }
                ?.takeIf { it.hex.isNotEmpty() && it.hex.startsWith("#") }
                ?.let { ComposeColor(Color.parseColor(it.hex)) }
        }

        LaunchedEffect(downloadInfo.first.playlistId) {
            coverInfoState = true
        }

        Box(modifier = modifier) {
            // The cover receives the same 72 dp modifier as the surrounding box, so it fills it.
            albumCoverBox(albumTO, IconSize.Size160, modifier)
            if (downloadInfo.first.playlistType == TrackListType.typeName) {
                Text(
                    text = "私人FM",
                    modifier = Modifier
                        .padding(start = 4.dp, top = 4.dp)
                        .clip(RoundedCornerShape(2.5.dp))
                        .background(ComposeColor.Black.copy(alpha = 0.5f))
                        .padding(4.dp, 1.dp, 4.dp, 1.dp)
                        .align(Alignment.TopStart),
                    color = ComposeColor.White,
                    fontSize = with(LocalDensity.current) { 8.toSp() },
                    textAlign = TextAlign.Center,
                    lineHeight = with(LocalDensity.current) { 10.toSp() }
                )
            }
            // The badge needs both the effect to have run and a usable cover colour.
            if (coverInfoState && coverBoxColor != null) {
                Box(
                    modifier = Modifier
                        .padding(end = 4.dp, bottom = 4.dp)
                        .size(16.dp)
                        .clip(RoundedCornerShape(50))
                        .background(coverBoxColor)
                        .align(Alignment.BottomEnd)
                ) {
                    val drawable = ContextCompat.getDrawable(context, R.drawable.icon_play)
                    if (drawable != null) {
                        Image(
                            bitmap = drawable.toBitmap().asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(9.dp)
                                .align(Alignment.Center),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
        }
    }

    /**
     * Renders the rows in a LazyColumn and records its on-screen coordinates for the exposure
     * checks in DownloadInfoItem.
     */
    @Composable
    fun DownloadList(
        modifier: Modifier,
        listState: LazyListState,
        downloadInfoList: List<Pair<PlaylistOfflineInfo, AlbumVO>>,
        uiState: SubscribeListMode,
        checkedItemList: List<PlaylistBasicInfo>,
        onPlaylistChecked: ((Pair<PlaylistOfflineInfo, AlbumVO>, Boolean) -> Unit)? = null
    ) {
        // An empty list still occupies the weighted slot with an empty box, so the operate card
        // stays at the bottom.
        if (downloadInfoList.isEmpty()) {
            Box(modifier = modifier) { }
            return
        }
        LazyColumn(
            modifier = modifier.onGloballyPositioned { coordinates ->
                lazyListCoordinate = coordinates
            },
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // No explicit key is given, so each row's remembered state follows its position rather
            // than its playlist id.
            itemsIndexed(downloadInfoList) { index, downloadInfo ->
                DownloadInfoItem(
                    index = index,
                    downloadInfo = downloadInfo,
                    uiState = uiState,
                    checkedItemList = checkedItemList,
                    onPlaylistChecked = onPlaylistChecked
                )
            }
        }
    }

    /**
     * Per-playlist offline figures: all tracks known, tracks finished, and tracks still queued.
     */
    data class PlaylistOfflineCounts(
        val totalCount: Int,
        val finishedCount: Int,
        val queueCount: Int
    )

    companion object Helpers {

        // 一分钟内的重复请求直接使用缓存；本地为空时先同步再重新读取
        suspend fun DownloadManageLayout.loadTracksWithCache(
            playlistType: String,
            playlistId: String
        ): List<TrackVO>? {
            // Locks on the layout instance only around cache access; loading runs outside the
            // lock, so two concurrent calls for the same id may both load.
            synchronized(this) {
                if (this.trackListCache.containsKey(playlistId) && System.currentTimeMillis() - this.lastLoadTime <= TimeUnit.MINUTES.toMillis(1)) {
                    return this.trackListCache[playlistId]
                }
            }
            val tracks = if (playlistType == TrackListType.typeName) {
                val loaded = runCatching { TrackListService.getTracksBy(playlistId).data }.getOrNull()
                // An empty or failed local read triggers one sync and a second read; any failure
                // yields null instead of throwing.
                if (loaded.isNullOrEmpty()) {
                    runCatching {
                        TrackListService.syncTrackList(playlistId)
                        TrackListService.getTracksBy(playlistId).data
                    }.getOrNull()
                } else {
                    loaded
                }
            } else {
                val loaded = runCatching { AlbumService.getTracksIn(playlistId).data }.getOrNull()
                if (loaded.isNullOrEmpty()) {
                    runCatching {
                        AlbumService.syncTracksInAlbum(playlistId)
                        AlbumService.getTracksIn(playlistId).data
                    }.getOrNull()
                } else {
                    loaded
                }
            }
            // Empty or null results are not cached and do not move the shared timestamp, so the
            // next call tries again.
            if (!tracks.isNullOrEmpty()) {
                synchronized(this) {
                    this.trackListCache[playlistId] = tracks
                    this.lastLoadTime = System.currentTimeMillis()
                }
            }
            return tracks
        }

        /**
         * Sizes are in bytes. Zero gives a fixed text, and values below 1,000,000 are shown in
         * decimal megabytes with two places in the default locale, for example 250000 gives "0.25
         * MB". Larger values use the platform file-size formatter.
         */
        @JvmStatic
        fun formatSize(context: Context, size: Long): String {
            if (size == 0L) return "0 MB"
            if (size < 1_000_000) {
                val sizeMB = size / 1000f / 1000f
                return String.format("%.2f MB", sizeMB)
            }
            return Formatter.formatFileSize(context, size)
        }
    }

    /** Jumps the list back to its top, stopping any scroll in progress; nothing before the first composition. */
    suspend fun onCancelSmoothScroll() {
        if (this::listState.isInitialized) {
            // scrollToItem changes Compose state, so it is switched to the main dispatcher
            // whatever the caller's context.
            withContext(Dispatchers.Main) { listState.scrollToItem(0) }
        }
    }

    /**
     * These initialisers run with the other property initialisers before the secondary constructor
     * body, so the caches exist before setContent is called.
     */
    val trackListCache = hashMapOf<String, List<TrackVO>>()
    val albumCache = hashMapOf<String, AlbumTO>()
    /**
     * Filled by the exposure check and never cleared here, so a playlist is reported only once per
     * view instance.
     */
    val exposedPlaylistIds = hashSetOf<String>()
}
