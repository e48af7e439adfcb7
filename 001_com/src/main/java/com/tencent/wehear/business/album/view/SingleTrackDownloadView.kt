/*
 * Shows a tappable download button for one track of an album and keeps it in step with that
 * track's offline state. Assigning albumId or trackId calls rebuildContent, which, once both are
 * set, swaps in a fresh ComposeView that runs renderContent. renderContent loads the album from
 * the cache service to learn its type. It also watches the offline DAO for the track's row, which
 * drives a status and a progress value, and on tap it hands the track to the offline manager. The
 * status picks one of three icons, and a progress ring is added while the track is queued.
 */
package com.tencent.wehear.business.album.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.cache.album.getAlbumVO
import app.central.CacheService
import app.central.Logger2
import app.di.ServiceKeys
import app.storage.dao.TrackOfflineInfoDao
import app.util2.CommonUtils
import com.qmuiteam.qmui.layout.QMUIConstraintLayout
import com.tencent.wehear.R
import com.tencent.wehear.core.storage.entity.AlbumType
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.weread.ds.hear.track.album.AlbumVO
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import androidx.compose.ui.res.colorResource
import kotlinx.coroutines.flow.map
import ui.slider.CircularProgressIndicator
import theme.LocalThemeColors
import com.tencent.wehear.ui.theme.AppTheme

class SingleTrackDownloadView(context: Context) : QMUIConstraintLayout(context), LifecycleOwner, KoinComponent {
    /**
     * Resolved from Koin by the ServiceKeys.rn qualifier, while the DAO, offline manager and cache
     * service below come from the app scope; each is fetched lazily on first use.
     */
    internal val logger by inject<Logger2>(ServiceKeys.rn)
    private val lifecycleRegistry = LifecycleRegistry(this)
    internal val offlineDao by CommonUtils.getAppScope().inject<TrackOfflineInfoDao>()
    internal val offlineManager by CommonUtils.getAppScope().inject<AudioOfflineManager>()
    internal val cacheService by CommonUtils.getAppScope().inject<CacheService>()

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Each assignment rebuilds the view, so setting both ids rebuilds twice, and only the call
     * made when both are present shows any content.
     */
    var albumId: String? = null
        set(value) {
            field = value
            rebuildContent()
        }
    var trackId: String? = null
        set(value) {
            field = value
            rebuildContent()
        }

    val iconSize: Float = 30f
    val strokeWidth: Float = 1.7f

    @Composable
    fun renderContent(context: Context, albumId: String, trackId: String, modifier: Modifier = Modifier) {
        AppTheme {
            // Progress is a fraction from 0 to 1 and status holds an OfflineStatus value; both
            // start again at 0 when trackId changes, and the album is reloaded when albumId
            // changes.
            val progressState = remember(trackId) { mutableStateOf(0f) }
            val statusState = remember(trackId) { mutableStateOf(0) }
            val albumVOState = remember(albumId) { mutableStateOf<AlbumVO?>(null) }
            LaunchedEffect(albumId) {
                albumVOState.value = cacheService.getAlbumVO(albumId)
            }

            // Keyed on the status value, so every status change, including the one made by a tap,
            // cancels and restarts this collection of the album's offline rows.
            LaunchedEffect(statusState.value) {
                offlineDao.observeTrackOfflineInfos(albumId).map { list -> list.firstOrNull { it.trackId == trackId } }
                    .filterNotNull()
                    .onEach { info ->
                        val status = statusState.value
                        // Logs the status as it was before this row is applied.
                        logger.verbose("SingleTrackDownloadView", "catch dao change, albumId:$albumId, trackId:$trackId, status:$status, info:$info")
                        statusState.value = info.offlineStatus.value
                        // Progress is refreshed only while the track is queued; the manager
                        // reports a percent, so 45 becomes 0.45, and a negative reading such as -1
                        // becomes -0.01 and is clamped to 0.
                        if (info.offlineStatus == OfflineStatus.Queued) {
                            progressState.value = (offlineManager.getDownloadProgress(trackId) / 100f).let {
                                if (it < 0f) 0f else it
                            }
                        }
                    }.collect()
            }

            val status = statusState.value
            val albumVO = albumVOState.value
            // Until the album has loaded, or if it carries no info, it is treated as a Normal
            // album.
            val albumType = albumVO?.info?.type ?: AlbumType.Normal.value
            Box(
                modifier = Modifier.fillMaxSize().clickable {
                    // Taps are ignored once the track is queued or finished, so this button cannot
                    // add the same download twice.
                    when (status) {
                        OfflineStatus.Queued.value, OfflineStatus.Finished.value -> Unit
                        else -> {
                            logger.info("SingleTrackDownloadView", "click download icon, albumId:$albumId, trackId:$trackId, albumType:$albumType")
                            // Set before enqueuing so the icon switches to the downloading state
                            // at once, without waiting for the DAO to report the new row.
                            statusState.value = OfflineStatus.Queued.value
                            // Normal albums take a list of track ids, while MERGE and TTS albums
                            // take a single track id; the album id is passed again as the fourth
                            // argument.
                            when (albumType) {
                                AlbumType.Normal.value -> offlineManager.add(albumId, listOf(trackId), albumType, albumId, "")
                                AlbumType.MERGE.value -> offlineManager.add(albumId, trackId, albumType, albumId, "")
                                AlbumType.TTS.value -> offlineManager.add(albumId, trackId, albumType, albumId, "")
                            }
                        }
                    }
                },
                contentAlignment = Alignment.Center,
            ) {
                // A null drawable leaves that state without an icon, though the queued state still
                // draws its progress ring.
                when (status) {
                    OfflineStatus.Queued.value -> {
                        val icon = ContextCompat.getDrawable(context, R.drawable.ic_icon_subscribe_toolbar_downloading)
                        if (icon != null) {
                            val iconBitmap = icon.toBitmap().asImageBitmap()
                            Image(
                                bitmap = iconBitmap,
                                contentDescription = null,
                                modifier = Modifier.size(iconSize.dp),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Fit
                            )
                        }
                        val progress = progressState.value
                        // The ring is iconSize minus strokeWidth, 30 − 1.7 = 28.3dp, so it sits
                        // inside the 30dp icon; its track uses the theme's primary color at 15%
                        // alpha beneath a fully opaque primary arc.
                        CircularProgressIndicator(progress = progress,
                            size = (iconSize - strokeWidth).dp,
                            strokeWidth = strokeWidth.dp,
                            backgroundColor = colorResource(LocalThemeColors.current.primary).copy(alpha = 0.15f),
                            color = colorResource(LocalThemeColors.current.primary),
                            alignment = Alignment.Center)
                    }
                    OfflineStatus.Finished.value -> {
                        val icon = ContextCompat.getDrawable(context, R.drawable.ic_icon_subscribe_toolbar_download_finish)
                        if (icon != null) {
                            val iconBitmap = icon.toBitmap().asImageBitmap()
                            Image(
                                bitmap = iconBitmap,
                                contentDescription = null,
                                modifier = Modifier.size(iconSize.dp),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                    else -> {
                        val icon = ContextCompat.getDrawable(context, R.drawable.ic_icon_nav_download)
                        if (icon != null) {
                            val iconBitmap = icon.toBitmap().asImageBitmap()
                            Image(
                                bitmap = iconBitmap,
                                contentDescription = null,
                                modifier = Modifier.size(iconSize.dp),
                                alignment = Alignment.Center,
                                contentScale = ContentScale.Fit
                            )
                        }
                    }
                }

            }
        }
    }

    /**
     * Does nothing beyond logging until both ids are set; after that it drops every child and adds
     * a new ComposeView, so all remembered state and running effects start over.
     */
    fun rebuildContent() {
        logger.info("SingleTrackDownloadView", "do add view, albumId:$albumId, trackId:$trackId ")
        albumId?.let { albumId ->
            trackId?.let { trackId ->
                removeAllViews()
                ComposeView(context).apply {
                    setContent { renderContent(context, albumId, trackId) }
                }.also { addView(it) }
            }
        }
    }
}
