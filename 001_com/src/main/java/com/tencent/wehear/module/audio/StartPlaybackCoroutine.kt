/*
 * Starts playback for a media id. A play-state sync is launched on IO in the timeline's scope
 * without being awaited, the timeline is marked active, and then LoadTrackCoroutine runs inside a
 * ProtoStats measurement labelled "start".
 */
package com.tencent.wehear.module.audio

import android.os.Bundle
import com.tencent.wehear.proto.ProtoStats
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class StartPlaybackCoroutine(
    private val timeline: AlbumAudioTimeline,
    private val albumId: String,
    private val bundle: Bundle,
    private val mediaId: String
) {
    suspend fun run() {
        timeline.scope.launch(
            context = Dispatchers.IO,
            block = { SyncPlayStateAction(timeline).invoke() }
        )
        timeline.setSyvoDexActive(true)
        ProtoStats.measure(timeline.javaClass, "start") {
            LoadTrackCoroutine(this.timeline, albumId, this.bundle, this.mediaId).run()
        }
    }
}
