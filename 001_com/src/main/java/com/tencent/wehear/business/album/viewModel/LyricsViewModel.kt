/*
 * Loads everything a lyrics screen needs for one track of one album, keyed by the albumId,
 * trackId, playListType and playListId entries in the SavedStateHandle. Construction starts
 * several Deferred loads in viewModelScope for the album, related book info, the track with its
 * users, paid track ids and the playlist version, and callers await the ones they need. A cache
 * watcher is acquired from TrackCacheManager when the model is built, and onCleared releases it by
 * track id. Listen counts and tags are published through MutableStateFlows that separate
 * coroutines fill.
 */
package com.tencent.wehear.business.album.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activity.LogTagOwner
import app.album.AlbumService
import app.album.track.FetchTagListCoroutine
import app.album.track.TrackWithUsers
import app.cache.album.getAlbumVO
import app.cache.album.getTrackListVO
import app.cache.album.getTrackVO
import app.central.DynamicEntityStore
import app.central.MemberRepository
import app.di.ServiceKeys
import app.requireLoginSession
import app.service.coroutine.TrackCacheManager
import app.track.AppendedUrl
import app.track.TrackService
import app.user.UserService
import app.util2.CommonUtils
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.TrackListenInfo
import com.tencent.wehear.service.AlbumLocalService
import com.tencent.wehear.service.MineService
import com.tencent.weread.ds.hear.track.album.AlbumVO
import com.tencent.weread.ds.hear.user.UserTO
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import app.album.track.FetchListenInfoCoroutine
import app.track.TrackTagLink

class LyricsViewModel(val state: SavedStateHandle) : ViewModel(), LogTagOwner {
    val audioServiceConnection = CommonUtils.getAppScope().get<AudioServiceConnection>(qualifier = null, parameters = null)

    val mineService = CommonUtils.getAppScope().get<MineService>(qualifier = null, parameters = null)

    val trackCacheManager = CommonUtils.getAppScope().get<TrackCacheManager>(qualifier = null, parameters = null)

    val dynamicEntityStore = CommonUtils.getAppScope().get<DynamicEntityStore>(qualifier = ServiceKeys.loginScopeLeveDb, parameters = null)

    /**
     * Resolved from the app scope only on first access of value.
     */
    val purchaseServiceLazy = lazy{ CommonUtils.getAppScope().get<MemberRepository>(qualifier = null, parameters = null) }

    val albumLocalServiceLazy = lazy{ CommonUtils.getAppScope().get<AlbumLocalService>(qualifier = null, parameters = null) }

    val albumLocalService: AlbumLocalService
        get() = albumLocalServiceLazy.value

    internal val urlListState = mutableStateOf<List<AppendedUrl>>(emptyList())

    /**
     * Read-only view of listenInfo, so outside code cannot replace the value.
     */
    val trackListenInfoState: kotlinx.coroutines.flow.StateFlow<TrackListenInfo?> get() = listenInfo

    // The track's listen counts (fetchListenInfo fills them) and its tags (FetchTagListCoroutine)
    val listenInfo = MutableStateFlow(TrackListenInfo())
    val tags = MutableStateFlow<List<TrackTagLink>>(emptyList())

    fun fetchListenInfo() {
        viewModelScope.launch { FetchListenInfoCoroutine(this@LyricsViewModel).run() }
    }

    /**
     * Acquired during construction and paired with the release in onCleared, so each view model
     * holds one watcher for its track.
     */
    val sttWatcher = trackCacheManager.acquire(albumId(), trackId())

    /**
     * Removes any cached AlbumVO for this album before getAlbumVO reads it.
     */
    var album = viewModelScope.async {
        albumLocalService.cacheService.remove(AlbumVO::class, albumId())
        albumLocalService.cacheService.getAlbumVO(albumId())
    }

    // Falls back to the simple variant when the full related info is unavailable
    var albumRelatedInfo = viewModelScope.async {
        // Tries the call with tracks first and keeps it only if it succeeds with non-null data.
        // Otherwise it tries withTracks = false and accepts any success, even with null data. If
        // both throw, the result is null.
        kotlin.runCatching {
            AlbumService.getRelatedBookInfoWith(albumId(), true)
        }.getOrNull()?.takeIf { it.success && it.data != null }?.data ?: kotlin.runCatching {
            AlbumService.getRelatedBookInfoWith(albumId(), withTracks = false)
        }.getOrNull()?.takeIf { it.success }?.data
    }

    /**
     * Starts at construction with a remote track query; call syncTrackVo(false) to read the cached
     * TrackVO instead.
     */
    var syncTrackVoResult = syncTrackVo(true)

    val paidList = viewModelScope.async(requireLoginSession().flow) {
        kotlin.runCatching {
            // A playlist id takes precedence over the album id, and any exception yields null.
            val id = playListId() ?: albumId()
            AlbumService.getPaidTracksId(id).data
        }.getOrNull()
    }

    var playListVersion = viewModelScope.async(requireLoginSession().flow) {
        // Only a non-blank playlist id whose type passes isDefaultKey is looked up. A missing
        // cached list, or any other case, gives 0.
        playListId()?.takeIf { it.isNotBlank() && CommonUtils.isDefaultKey(playListType()) }?.let { playListId ->
            albumLocalService.cacheService.getTrackListVO(playListId)?.version ?: 0L
        } ?: 0L
    }

    /**
     * Throws IllegalArgumentException when the key is absent, including during construction, where
     * the async loads read it.
     */
    fun albumId() = state.get<String>("albumId") ?: throw (IllegalArgumentException("albumId is null"))

    fun playListType() = state.get<String>("playListType")

    fun playListId() = state.get<String>("playListId")

    // Property forms of the getters above, as the fragments read them
    val albumId: String get() = albumId()
    val trackId: String get() = trackId()
    val playListType: String? get() = playListType()
    val playListId: String? get() = playListId()

    /**
     * If the fetch throws or returns null, the block returns null before the tag fetch is
     * launched.
     */
    fun syncTrackVo(includeTrackQuery: Boolean) = viewModelScope.async(requireLoginSession().flow) {
        val trackVo = kotlin.runCatching {
            if (includeTrackQuery) {
                TrackService.getTrackWith(this@LyricsViewModel.trackId(), null, false)
            } else {
                albumLocalService.cacheService.getTrackVO(this@LyricsViewModel.trackId())
            }
        }.getOrNull() ?: return@async null

        val albumId = this@LyricsViewModel.albumId()
        val trackId = this@LyricsViewModel.trackId()
        // Tag loading runs as its own coroutine and is not awaited, so the result may arrive
        // before the tags.
        viewModelScope.launch(block = FetchTagListCoroutine(this@LyricsViewModel, trackId, albumId, true))

        // The author is looked up only for a positive vid, and a failed lookup leaves it null.
        val vidPromise = trackVo.info.authorVid.takeIf { it > 0 }?.let {
            kotlin.runCatching {
                UserService.select(it)
            }.getOrNull()
        }
        val listeners = ArrayList<UserTO>()
        val listenerIds = trackVo.infoExtra?.authorVidList
        if (listenerIds.isNullOrEmpty()) {
            TrackWithUsers(trackVo, vidPromise, listeners)
        } else {
            val result = kotlin.runCatching {
                // Duplicates are collapsed for the query, but the loop keeps the original order
                // and repeats. For example, ids [3,1,3] with both users found give
                // [user3,user1,user3]. If selectIn fails, the list stays empty.
                UserService.selectIn(listenerIds.toHashSet())
            }.getOrNull()
            listenerIds.forEach {
                result?.get(it)?.let { user ->
                    listeners.add(user)
                }
            }
            TrackWithUsers(trackVo, vidPromise, listeners)
        }
    }

    @Volatile
    var flag = false

    fun trackId() = state.get<String>("trackId") ?: throw (IllegalArgumentException("trackId is null"))

    override fun onCleared() {
        super.onCleared()
        // Releases the watcher acquired at construction.
        trackCacheManager.release(trackId())
    }

    override val TAG: String
        get() = LogTagOwner.TagHelper.defaultTag(this)
}
