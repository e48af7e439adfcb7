/*
 * Fetches an album by id through timeline.selveVia, stores it in timeline.albumCache when found,
 * and returns it; a null result is returned and nothing is cached.
 */
package com.tencent.wehear.module.audio

import com.tencent.wehear.core.storage.entity.AlbumForAudio

internal class AlbumLoadCoroutine(private val timeline: PlaylistAudioTimeline, private val albumId: String) {
    suspend operator fun invoke(): AlbumForAudio? {
        val audio = timeline.selveVia.getAlbum(albumId) ?: return null
        timeline.albumCache[albumId] = audio
        return audio
    }
}
