/*
 * Backs the download management screen: it watches the offline playlist records in
 * TrackOfflineInfoDao, pairs each record with its cached AlbumVO, and exposes the pairs as a
 * StateFlow that starts collecting at once on a private scope. Each new list from the DAO also
 * starts a track file-size update on AppScope. Creating the model starts a file-size
 * recalculation, then history recovery when no account is logged in. Selection and edit mode are
 * plain MutableStateFlows changed through toggleSelection and updateEditMode. onCleared cancels
 * only the private scope, so jobs launched on AppScope keep running.
 */
package com.tencent.wehear.business.home.subscribe

import app.cache.album.getAlbumVO
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.central.AccountManager
import app.central.AppLoggers
import app.central.CacheService
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.PlaylistOfflineInfo
import com.tencent.wehear.module.offline.PlaylistBasicInfo
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import of.AppScope
import of.ConcurrencyShare
import app.storage.dao.TrackOfflineInfoDao
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import app.msg.LogHelper.logError
import app.datasource.LoginDataSource
import app.activity.LogTagOwner
import org.koin.core.component.KoinComponent
import app.requireLoginSession
import app.subscribe.RecalculateFileSizeContinuation
import app.subscribe.RecoverOfflineHistoryContinuation
import app.subscribe.SubscribeListMode
import app.subscribe.UpdateTrackFileSizeContinuation
import app.util2.CommonUtils

/**
 * 下载管理页面的 ViewModel
 * 负责获取所有已下载（离线）的专辑/声音列表
 */
class DownloadManageViewModel(state: SavedStateHandle) : ViewModel(), KoinComponent, LogTagOwner {

    /**
     * Receives uncaught failures from coroutines on scope and logs them with the message and the
     * throwable.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, e ->
        logError("scopeErrorHandler error, ", e.message, AppLoggers.logger, TAG, e)
    }
    val mutex = ConcurrencyShare()

    val audioServiceConnection = CommonUtils.getAppScope().get<AudioServiceConnection>()
    val albumLocalService = CommonUtils.getAppScope().get<AlbumLocalService>()

    /**
     * Joins the login session's context with a SupervisorJob, so one failed child does not cancel
     * the others, plus the IO dispatcher and the logging handler.
     */
    private val scope: CoroutineScope =
        CoroutineScope((requireLoginSession() as LoginDataSource).flow + SupervisorJob() + Dispatchers.IO + exceptionHandler)

    val offlineRepository = CommonUtils.getAppScope().get<TrackOfflineInfoDao>()
    /**
     * Source of albumInfoStateFlow; each emission is the full current list of playlist offline
     * records.
     */
    val playlistOfflineFlow = offlineRepository.observePlaylistOfflineInfos()

    /**
     * 最终提供给 UI 的已下载专辑列表
     * 由 PlaylistOfflineInfo 和对应的 AlbumVO 组成
     */
    val albumInfoStateFlow: StateFlow<List<Pair<PlaylistOfflineInfo, AlbumVO>>> =
        playlistOfflineFlow.map { list ->
            AppScope.launch {
                // Started on AppScope without waiting, on every emission, so the list mapping does
                // not block on it and onCleared does not cancel it.
                updateTrackFileSize()
            }
            // 只保留最近下载专辑 id 不为空白、且能取到 AlbumVO 的条目
            list.mapNotNull {
                // mapNotNull keeps every record here, because a Pair is never null; a blank id or
                // an album missing from the cache only leaves the second value null. For example,
                // three records, one with a blank id and one whose album is not cached, leave one
                // pair after the filter below.
                it to (it.latestDownloadAlbumId.takeIf { key -> key.isNotBlank() }
                    ?.let { it1 -> withContext(Dispatchers.IO) {
                        // Albums are looked up one record at a time on the IO dispatcher, in list
                        // order.
                        CommonUtils.getAppScope().get<CacheService>().getAlbumVO(it1)
                    } })
            }.filter {
                it.second != null
            }.map {
                // The !! cannot throw, because the filter above kept only pairs with a non-null
                // second value.
                it.first to it.second!!
            }.toMutableList()
        }.stateIn(scope, SharingStarted.Eagerly, mutableListOf())

    val downloadProgressState = MutableStateFlow(mapOf<String, Long>())

    /**
     * 用户选择的专辑列表
     */
    val selectedPlaylistsState = MutableStateFlow(listOf<PlaylistBasicInfo>())

    /**
     * 专辑列表 - 编辑状态
     */
    val editModeState = MutableStateFlow(SubscribeListMode.Normal)

    init {
        // Runs on AppScope, outside scope, so it still completes after the model is cleared.
        // Recalculation finishes before recovery starts.
        AppScope.launch {
            syncDownloadState()
            // History recovery runs only when no account is logged in.
            if (getKoin().get<AccountManager>().isLoggedIn().not()) {
                withContext(Dispatchers.IO) {
                    recoverOfflineHistory()
                }
            }
        }
    }

    /**
     * Moves the recalculation onto the IO dispatcher for callers running on any dispatcher.
     */
    suspend fun syncDownloadState() {
        withContext(Dispatchers.IO) {
            recalculateFileSize()
        }
    }

    /**
     * 选择/取消选择专辑
     */
    fun toggleSelection(item: PlaylistOfflineInfo) {
        val selections = selectedPlaylistsState.value
        // Built fresh on each call, so contains and minus depend on PlaylistBasicInfo's equals to
        // match the earlier entry.
        val playlistBasicInfo = PlaylistBasicInfo(item.playlistId, item.playlistType)
        if (!selections.contains(playlistBasicInfo)) {
            // Assigns a new list rather than changing the old one, so StateFlow collectors see the
            // change. Toggling the same item twice restores the original list.
            selectedPlaylistsState.value += playlistBasicInfo
        } else {
            selectedPlaylistsState.value -= playlistBasicInfo
        }
    }

    /**
     * 设置当前编辑模式
     */
    fun updateEditMode(mode: SubscribeListMode) {
        // 如果当前是空列表，禁止转为编辑模式
        if (editModeState.value == SubscribeListMode.Empty && mode == SubscribeListMode.Editing) return
        // Every other combination is accepted, including leaving Empty for Normal.
        editModeState.value = mode
    }

    /** Measures the finished downloads again and drops the progress of the others. */
    suspend fun recalculateFileSize() = RecalculateFileSizeContinuation(this).invokeSuspend()

    /** Brings back the download records kept for a guest, once no account is logged in. */
    fun recoverOfflineHistory() = RecoverOfflineHistoryContinuation(this).recover()

    /**
     * Called from albumInfoStateFlow each time the offline records change.
     */
    suspend fun updateTrackFileSize() = UpdateTrackFileSizeContinuation(this).invokeSuspend()

    override fun onCleared() {
        // Stops the eager stateIn collection and any work still running on scope.
        scope.cancel()
        super.onCleared()
    }

    companion object {
        /**
         * Forwards to the instance method, so callers holding only the model can start the same
         * sync.
         */
        suspend fun syncDownloadState(viewModel: DownloadManageViewModel) = viewModel.syncDownloadState()
    }
}
