/*
 * Holds the state of the subscribed-album list screen. It loads the subscription list, refreshes
 * album update times in windows around a scroll index, and tracks the page mode and the selected
 * albums. syncSubscribeList fills albums and rewires loadState. syncUpdateTimeByIndex reads albums
 * and widens the lastRequestIndexLow/High window before it sends its request; rollBackRange
 * narrows the window again on failure. mergedItems combines selectedAlbums, albums and the offline
 * status map into one list of edit-mode items plus an all-selected flag. Both network paths run in
 * viewModelScope and pass through requestGate.
 */
package com.tencent.wehear.business.home.subscribe

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.activity.LogTagOwner
import app.album.AlbumService
import app.audio.offline.IntPair
import app.selvevia.UiStateObserver
import app.central.AppLoggers
import app.central.MemberRepository
import of.ConcurrencyShare
import app.cache.getAppScope
import app.stackTraceToString
import app.subscribe.AlbumSubscribeInfo
import app.subscribe.CheckedItemsStatus
import app.subscribe.SubscribeListMode
import app.subscribe.SubscribeListObserver
import com.tencent.wehear.core.central.MemberInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import com.tencent.weread.ds.hear.track.album.AlbumVO
import datasource.result.getResult
import org.koin.core.component.KoinComponent
import result.Resource
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscribeViewModel(state: SavedStateHandle) : ViewModel(), KoinComponent,
    LogTagOwner {
    /**
     * Flow of per-album offline data keyed by album id; mergedItems turns it into a LiveData and
     * reads each pair as a cached count and a latest version.
     */
    val offlineStates =
        getAppScope().get<AudioOfflineManager>(AudioOfflineManager::class).albumStatusFlow
    /**
     * Resolved when the view model is built, because memberInfo below reads its value.
     */
    private val lazyMemberService = getAppScope().inject<MemberRepository>()
    /**
     * Set only by syncSubscribeList; its positions are the indices that syncUpdateTimeByIndex
     * windows over.
     */
    val albums = MutableLiveData<List<AlbumVO>>()
    //加载订阅列表的状态流
    val loadState = MediatorLiveData<Resource<List<AlbumVO>>>()

    //标识更新时间已拉取过的范围
    //表示加载过的范围是[XX,XX], 初始-1表示尚未拉取过
    var lastRequestIndexHigh = -1
    /**
     * Both bounds are reset together by a once-load and widened before a request starts.
     * rollBackRange restores them only if no later call has moved them.
     */
    var lastRequestIndexLow = -1

    /**
     * syncSubscribeList and syncUpdateTimeByIndex each pass their work through this, under their
     * own name.
     */
    val requestGate = ConcurrencyShare()

    /** The running update-time sync, cancelled by cancel(). */
    private var syncUpdateTimeJob: Job? = null

    //上次同步时间，防抖，两次请求小于2s，将不触发请求
    var lastSyncTime = -1L

    //页面状态，主要用于控制UI需要展示的内容,设置默认值为正常模式
    val pageStatus = MutableLiveData<SubscribeListMode>(SubscribeListMode.Normal)

    //选中的数据流
    val selectedAlbums = MutableLiveData<MutableList<AlbumVO>>()

    //将albums、selectedAlbums和离线状态合并
    val mergedItems: LiveData<Pair<List<AlbumSubscribeInfo>, Boolean>> =
        offlineStates.asLiveData().run {
            // Each source has its own observer, but all three build the same output. They differ
            // only in which input arrives as the argument; the other two inputs are read from
            // their current values.
            MediatorLiveData<Pair<List<AlbumSubscribeInfo>, Boolean>>().apply {
                addSource(
                    albums, AlbumListSourceObserver(
                        target = this,
                        selected = selectedAlbums,
                        offline = this@run,
                    )
                )
                addSource(
                    selectedAlbums, SelectionSourceObserver(
                        target = this,
                        albums = albums,
                        offline = this@run,
                    )
                )
                addSource(
                    this@run, UpdateInfoSourceObserver(
                        target = this,
                        albums = albums,
                        selected = selectedAlbums,
                    )
                )
            }
        }

    val memberInfo: LiveData<MemberInfo> = lazyMemberService.value.memberInfo

    /**
     * Reloads the list at most once every two seconds. The timestamp is stored only when the try
     * block ends without an exception, so a failed attempt can be retried at once.
     */
    fun syncSubscribeList() {
        val nowTime = SystemClock.elapsedRealtime()
        // Example: if the last sync finished at 10000 ms of elapsed realtime, a call at 11500 ms
        // is dropped and a call at 12001 ms goes ahead. The initial -1 lets the first call through
        // once the device has been up for more than about two seconds.
        if (nowTime - lastSyncTime <= TimeUnit.SECONDS.toMillis(2)) {
            AppLoggers.logger().info(TAG, "syncSubscribeList request frequency is too high, try again two seconds later...")
            return
        }
        viewModelScope.launch {
            requestGate.joinPreviousOrRun(name = "syncSubscribeList") {
                try {
                    // A null data counts as unchanged; the list is fetched afterwards either way.
                    val isChanged: Boolean = withContext(Dispatchers.IO) {
                        AlbumService.syncSubscribeList().data
                            ?: false
                    }
                    val result = withContext(Dispatchers.IO) {
                        AlbumService.getSubscribeList()
                    }
                    // An unsuccessful or null result leaves albums and loadState as they were and
                    // only logs.
                    if (result.isSuccess && result.data != null) {
                        albums.value = result.data!!
                        // MediatorLiveData.addSource rejects a source that is already added with a
                        // different observer, so the old link is removed first. Re-adding also
                        // hands the current albums value to the new observer while loadState is
                        // observed. A server-reported change selects UiStateObserver; otherwise
                        // SubscribeListObserver is used.
                        loadState.removeSource(albums)
                        if (isChanged) {
                            loadState.addSource(albums, UiStateObserver(this@SubscribeViewModel, 10))
                        } else {
                            loadState.addSource(albums, SubscribeListObserver(this@SubscribeViewModel, 1))
                        }
                    } else {
                        AppLoggers.logger().info(
                            TAG,
                            "syncSubscribeList get empty result. isSuccess=${result.isSuccess}, data is null:${result.data == null}"
                        )
                    }
                    lastSyncTime = SystemClock.elapsedRealtime()
                } catch (e: Exception) {
                    // The error state keeps the last known list, or an empty one, next to the
                    // exception.
                    loadState.value = Resource(3, albums.value ?: emptyList(), e)
                }
            }
        }
    }

    /**
     *从更新时间拐点开始，上下各加载50本专辑
     */
    fun syncUpdateTimeByIndex(updateIndex: Int, isOnceLoad: Boolean) {
        //逻辑更新index
        if (isOnceLoad) {
            // For an index inside the list, a once-load collapses the window to one point 50 below
            // it, floored at -1, so the range check below finds the index outside. Example: index
            // 120 sets both bounds to 70, then high becomes 170 and indices 70..169 are refreshed.
            // Index 30 gives -1, high becomes 80, and indices 0..79 are refreshed.
            var tmp = updateIndex - 50
            if (tmp < -1) {
                tmp = -1
            }
            lastRequestIndexHigh = tmp
            lastRequestIndexLow = tmp
        }
        // The size is taken now, and the job below clamps its end to this value.
        val total = albums.value?.size ?: 0

        //非法逻辑，不处理
        if (updateIndex < 0 || total == 0) {
            return
        }

        val low = lastRequestIndexLow
        val high = lastRequestIndexHigh
        // An index past the end is clamped to the last item for the range test, but the raw index
        // still decides which bound moves and by how much.
        val checkIndex = if (updateIndex > total - 1) total - 1 else updateIndex
        //只有更新时间拐点，在已加载的区域外时，才请求新数据
        if (checkIndex !in low..high) {
            // Only one bound moves. An index below the window sets low to index-50; any other
            // index sets high to index+50. The window is widened before the request, so a repeat
            // call for the same area finds it covered while the request runs. Example: with window
            // 70..170, index 40 moves low to -10, and indices 0..69 are refreshed.
            if (updateIndex < lastRequestIndexLow) {
                lastRequestIndexLow = updateIndex - 50
            } else {
                lastRequestIndexHigh = updateIndex + 50
            }

            AppLoggers.logger().info(
                TAG, "syncUpdateTimeByIndex called, updateIndex=$updateIndex, list size = $total, " +
                        "lastRequestIndexLow=$lastRequestIndexLow, lastRequestIndexHigh=$lastRequestIndexHigh, " +
                        "low=$low, high=$high"
            )
            // These snapshots let rollBackRange tell whether a later call has changed the bounds
            // since.
            val newLow = lastRequestIndexLow
            val newHigh = lastRequestIndexHigh
            syncUpdateTimeJob = viewModelScope.launch {
                requestGate.joinPreviousOrRun(name = "syncUpdateTimeByIndex") {
                    withContext(Dispatchers.IO) {
                        try {
                            // Only the newly added strip is requested: either from the new low up
                            // to the old low, or from the old high up to the new high. The strip
                            // is clamped to 0 and to the captured size.
                            var start = if (updateIndex < low) newLow else high
                            if (start < 0) {
                                start = 0
                            }
                            var end = if (updateIndex > high) newHigh else low
                            if (end > total) {
                                end = total
                            }
                            // Nothing is sent when, for example, the old high is already at or
                            // past the list end; the window then stays widened.
                            if (end <= start) {
                                return@withContext
                            } else {
                                // subList excludes end, so the ids cover start..end-1, in list
                                // order.
                                val requestIds = albums.value?.subList(start, end)?.map {
                                    it.id
                                } ?: return@withContext
                                if (requestIds.isEmpty()) {
                                    return@withContext
                                }
                                // A result without isSuccess, like a caught throwable, undoes the
                                // widening so that the strip can be requested again.
                                val result = AlbumService.refreshSubscribeAlbumsUpdateTimeBy(requestIds)
                                if (result.isSuccess) {
                                    AppLoggers.logger().info(
                                        TAG,
                                        "syncUpdateTimeByIndex finished, " +
                                                "updateIndex=$updateIndex, list size = $total, " +
                                                "lastRequestIndexLow=$lastRequestIndexLow, lastRequestIndexHigh=$lastRequestIndexHigh, " +
                                                "start=$start, end=$end"
                                    )
                                } else {
                                    rollBackRange(newLow, newHigh, low, high)
                                    AppLoggers.logger().info(
                                        TAG,
                                        "syncUpdateTimeByIndex failed,reset index, " +
                                                "updateIndex=$updateIndex, list size = $total, " +
                                                "lastRequestIndexLow=$lastRequestIndexLow, " +
                                                "lastRequestIndexHigh=$lastRequestIndexHigh, " +
                                                "start=$start, end=$end"
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            AppLoggers.logger().info(
                                TAG, "something wrong when syncUpdateTimeByIndex," +
                                        "updateIndex=$updateIndex, list size = $total, lastRequestIndexLow=$lastRequestIndexLow, " +
                                        "lastRequestIndexHigh=$lastRequestIndexHigh, low=$low, high=$high, e:${e.stackTraceToString()}"
                            )
                            rollBackRange(newLow, newHigh, low, high)
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to the main dispatcher before comparing and restoring. Example: if the bounds still
     * equal the snapshot -10..170, they go back to 70..170.
     */
    private suspend fun rollBackRange(newLow: Int, newHigh: Int, low: Int, high: Int) {
        withContext(Dispatchers.Main) {
            // A range set by a later call is kept.
            if (lastRequestIndexLow == newLow && lastRequestIndexHigh == newHigh) {
                lastRequestIndexLow = low
                lastRequestIndexHigh = high
            }
        }
    }

    /** Stops the update-time sync in flight, if any; its range stays marked as requested. */
    fun cancel() {
        // Only the latest job is held here, because each call overwrites the field; an earlier job
        // that is still running is not reached.
        syncUpdateTimeJob?.cancel()
        syncUpdateTimeJob = null
    }

    /**
     * The list is changed in place and set back as the same instance, which still notifies
     * observers. contains and remove use AlbumVO equality, so a second call with an equal album
     * deselects it.
     */
    fun toggleAlbumSelection(album: AlbumVO) {
        val mutableList = selectedAlbums.value ?: mutableListOf()
        if (!mutableList.contains(album)) {
            mutableList.add(album)
        } else {
            mutableList.remove(album)
        }
        selectedAlbums.value = mutableList
    }

    fun setPageStatus(mode: SubscribeListMode) {
        // An empty page cannot enter editing; any other change, including leaving Empty, is
        // applied.
        if (pageStatus.value == SubscribeListMode.Empty && mode == SubscribeListMode.Editing) {
            return
        }
        pageStatus.value = mode
    }

    /**
     * Fires when albums changes. The output holds only the selected albums, each marked selected,
     * with update and download flags taken from the offline map. The Boolean is true when the two
     * lists have the same size. Example: 3 albums with 3 selected gives true, and two empty lists
     * also give true.
     */
    private class AlbumListSourceObserver<T>(
        private val target: MediatorLiveData<Pair<List<AlbumSubscribeInfo>, Boolean>>,
        private val selected: LiveData<out List<AlbumVO>>,
        private val offline: LiveData<Map<String, IntPair>>,
    ) : Observer<T> {
        override fun onChanged(t: T) {
            val selectedList: List<AlbumVO> = selected.value ?: emptyList()
            // T is unchecked; this cast expects the registered source to be albums.
            val allList: List<AlbumVO> = t as List<AlbumVO>? ?: emptyList()
            // This is null until the flow has emitted, and then every album falls back to
            // IntPair(0, 0).
            val extras: Map<String, IntPair>? = offline.value
            val list = selectedList.map { album ->
                val counts = extras?.get(album.info.albumId) ?: IntPair(0, 0)
                val cacheCount = counts.first
                val latestVersion = counts.second
                AlbumSubscribeInfo(
                    album = album,
                    info = CheckedItemsStatus(
                        hasUpdate = latestVersion != album.info.trackCount,
                        hasDownloaded = (cacheCount + latestVersion) > 0,
                        isSelected = true,
                    )
                )
            }
            target.value = Pair(list, allList.size == selectedList.size)
        }
    }

    /**
     * Builds the same output as AlbumListSourceObserver, triggered by selection changes. The
     * argument is the selected list.
     */
    private class SelectionSourceObserver<T>(
        private val target: MediatorLiveData<Pair<List<AlbumSubscribeInfo>, Boolean>>,
        private val albums: LiveData<List<AlbumVO>>,
        private val offline: LiveData<Map<String, IntPair>>,
    ) : Observer<T> {
        override fun onChanged(t: T) {
            val selectedList: List<AlbumVO> = t as List<AlbumVO>? ?: emptyList()
            val allList: List<AlbumVO> = albums.value ?: emptyList()
            val extras: Map<String, IntPair>? = offline.value
            val list = selectedList.map { album ->
                val counts = extras?.get(album.info.albumId) ?: IntPair(0, 0)
                val cacheCount = counts.first
                val latestVersion = counts.second
                AlbumSubscribeInfo(
                    album = album,
                    info = CheckedItemsStatus(
                        hasUpdate = latestVersion != album.info.trackCount,
                        hasDownloaded = (cacheCount + latestVersion) > 0,
                        isSelected = true,
                    )
                )
            }
            target.value = Pair(list, allList.size == selectedList.size)
        }
    }

    /**
     * Builds the same output again, triggered when the offline map emits. The argument is the map
     * itself.
     */
    private class UpdateInfoSourceObserver<T>(
        private val target: MediatorLiveData<Pair<List<AlbumSubscribeInfo>, Boolean>>,
        private val albums: LiveData<List<AlbumVO>>,
        private val selected: LiveData<out List<AlbumVO>>,
    ) : Observer<T> {
        override fun onChanged(t: T) {
            val extras: Map<String, IntPair>? = t as Map<String, IntPair>?
            val selectedList: List<AlbumVO> = selected.value ?: emptyList()
            val allList: List<AlbumVO> = albums.value ?: emptyList()
            val list = selectedList.map { album ->
                val counts = extras?.get(album.info.albumId) ?: IntPair(0, 0)
                val cacheCount = counts.first
                val latestVersion = counts.second
                AlbumSubscribeInfo(
                    album = album,
                    info = CheckedItemsStatus(
                        hasUpdate = latestVersion != album.info.trackCount,
                        hasDownloaded = (cacheCount + latestVersion) > 0,
                        isSelected = true,
                    )
                )
            }
            target.value = Pair(list, allList.size == selectedList.size)
        }
    }

    /**
     * Passes the ids with false to AlbumService.subscribe and treats null data as failure. No list
     * in this view model is updated here.
     */
    suspend fun unsubscribeItems(albumIds: Set<String>): Boolean {
        return AlbumService.subscribe(albumIds.toList(), false).data ?: false
    }
}
