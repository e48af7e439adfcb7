package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.TrackEntity

/** A live with the stored tracks of its track list, in list order. */
class LiveContentWithTracks(val live: LiveContentInfo, val tracks: List<TrackEntity>)

/** Whether the live's planned span (beginTime + duration) has not ended yet. */
fun isLiveRunning(info: LiveContentInfo): Boolean =
    info.beginTime >= 0L && info.duration >= 0L && System.currentTimeMillis() < info.beginTime + info.duration

/** A stored live whose span is over, or that was never planned, must be planned again. */
fun LiveContentInfo.isExpired(): Boolean = !isLiveRunning(this)
