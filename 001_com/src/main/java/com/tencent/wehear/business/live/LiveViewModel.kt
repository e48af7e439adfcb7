package com.tencent.wehear.business.live

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.tencent.wehear.api.proto.LiveInfo
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.business.album.viewModel.PlayStateTracker
import com.tencent.wehear.core.central.CentralStore
import com.tencent.wehear.core.central.log.Logger
import com.tencent.wehear.di.DiScopes
import com.tencent.wehear.di.safeInject
import com.tencent.wehear.module.audio.FMAudioTimeline
import com.tencent.wehear.service.CommentService
import com.tencent.wehear.service.LiveContent
import com.tencent.wehear.service.LiveService
import app.activity.LogTagOwner
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LiveViewModel(private val state: SavedStateHandle) : ViewModel(), LogTagOwner, KoinComponent {
    private val liveService: LiveService by safeInject()
    private val audioService: AudioServiceConnection = DiScopes.scope().get()
    /**
     * The fragment arguments must carry "albumId"; if they don't, construction throws here.
     */
    val albumId: String = state.get<String>("albumId")!!
    val timelineKey: String = FMAudioTimeline.createKey(albumId)

    private val liveInfo = MutableLiveData<LiveInfo>()
    private val liveContent = MutableLiveData<LiveContent>()

    val liveContentData get() = liveContent

    private val commentService: CommentService by safeInject()
    private val centralStore: CentralStore by inject()

    init {
        PlayStateTracker(
            viewModelScope,
            audioService,
            liveData {
                // The key never changes, so this source emits exactly once.
                emit(timelineKey)
            }
        )

        val liveExtraData = MutableLiveData<Any>()
        val danmakuShowFlag = ConcurrentHashMap<String, Boolean>()
        val showDanmakuList = LinkedList<String>()
        val danmakuDataList = ArrayList<String>()
        val danmakuExpireTimestamps = ConcurrentHashMap<String, Long>()

        // Refresh the live info once a minute while the scope is active
        viewModelScope.launch(Dispatchers.IO) {
            // The loop ends when viewModelScope is cancelled as the view model is cleared.
            while (isActive) {
                fetchLiveInfo()
                // 60 * 1000 ms is one minute; delay is cancellable, so clearing the model stops it
                // mid-wait.
                delay(60 * 1000)
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // On failure liveContent is never set, so observers receive nothing.
            try {
                val content = liveService.checkLiveContent(albumId)
                liveContent.postValue(content)
            } catch (t: Throwable) {
                Logger.get().e(getTAG(), "checkLiveContent failed:", t)
            }
        }
    }

    /**
     * Failures are caught and logged, so the minute loop keeps running and liveInfo keeps its last
     * posted value.
     */
    suspend fun fetchLiveInfo() {
        try {
            // postValue is used because callers run on the IO dispatcher, off the main thread.
            liveInfo.postValue(liveService.getLiveInfo(albumId))
        } catch (t: Throwable) {
            Logger.get().e(getTAG(), "fetch liveInfo failed:", t)
        }
    }

}
