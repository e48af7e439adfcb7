package com.tencent.wehear.business.album.view

import com.tencent.wehear.core.storage.entity.TrackSTTPosInfoNode

/**
 * Where playback stands in a track's transcript, as [TrackSttWatcher] last computed it: the segment
 * being read, the position in ms, how far through the segment it is, and, while a range is played
 * ([ranged]), that range clamped to the segment. One instance is reused and mutated on every
 * update.
 */
class PlaybackState {
    var ranged: Boolean = false
    var position: Long = -1L
    var rangeStart: Long = -1L
    var rangeEnd: Long = -1L
    var percent: Float = 0F
    var segment: TrackSTTPosInfoNode? = null

    /** True once a segment has been found. */
    fun isAvailable(): Boolean = segment != null

    /** The current segment; call only when [isAvailable]. */
    fun get(): TrackSTTPosInfoNode = segment!!
}
