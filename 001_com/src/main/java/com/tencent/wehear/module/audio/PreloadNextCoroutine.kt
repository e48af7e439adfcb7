/*
 * Queues a preload of one album track with CacheManager. The track is wrapped in an
 * AudioProviderV2Impl built from the timeline's context and selveVia. The account vid comes from
 * selveVia, then from the timeline, then falls back to 0.
 */
package com.tencent.wehear.module.audio

import app.cache.task.CacheManager
import app.util2.CommonUtils
import com.tencent.wehear.core.storage.entity.TrackForAudio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class PreloadNextCoroutine(private val timeline: PlaylistAudioTimeline, val albumId: String,val track: TrackForAudio) {
    /**
     * Must be assigned before invoke, since reading it earlier throws; if the scope is no longer
     * active, invoke queues nothing.
     */
    lateinit var scope: CoroutineScope
    suspend operator fun invoke() {
        if (scope.isActive) {
            val volumeRange = timeline.volumeRange.first
           CacheManager.addPreloadTask(
                AudioProviderV2Impl(
                    timeline.context, timeline.selveVia.account?.vid?:timeline.account?.vid?:0, albumId, track.trackId,
                    track.type, "", timeline.selveVia
                ), albumId, track.trackId, 1, true, CommonUtils.resolveDefaultInt(null, volumeRange.toFloat())
            )
        }
    }
}
