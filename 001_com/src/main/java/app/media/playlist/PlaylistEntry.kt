/*
 * Holds a playlist item's index, duration, download flag, priority and segment list, identified by
 * its key.
 */
package app.media.playlist

import android.text.TextUtils

/**
 * 播放列表条目，包含若干分片。
 */
class PlaylistEntry(val key: String) {
    var index: Int = 0
    var duration: Float = 0f
    var downloaded = false
    var priority = 3
    val segments = mutableListOf<PlaylistSegment>()

    /**
     * Equality compares key alone; all other fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PlaylistEntry) {
            TextUtils.equals(key, other.key)
        } else false
    }
}
