package com.tencent.wehear.business.album.viewModel

import android.support.v4.media.session.PlaybackStateCompat

/**
 * What the transcript watcher and the player bar read of the player: the track, where it stands,
 * and the segment range that is playing.
 */
interface PlayerState {
    val trackId: String
    val position: Long
    val duration: Int
    val isPlaying: Boolean
    val isSegmentMode: Boolean
    val rangeStart: Long
    val rangeEnd: Long

    /** How far into the current range [position] lies, from 0 to 1. */
    fun percentAt(position: Long): Float

    fun playbackState(): PlaybackStateCompat?
}
