/*
 * Switches sttAdapter's edit mode on or off from the playback state of each snapshot.
 */
package com.tencent.wehear.business.album

import android.support.v4.media.session.PlaybackStateCompat
import app.audio.playback.PlaybackSnapshot

/**
 * 播放中时 sttAdapter 取消暂停，其余状态设为暂停。
 */
internal class PlayerStateApplier(
    private val f: LyricsPanelFragment,
) {
    suspend fun apply(value: PlaybackSnapshot) {
        // True only for STATE_PLAYING; paused, buffering and every other state give false.
        if (value.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
            f.sttAdapter.setEditMode(true)
        } else {
            f.sttAdapter.setEditMode(false)
        }
    }
}
