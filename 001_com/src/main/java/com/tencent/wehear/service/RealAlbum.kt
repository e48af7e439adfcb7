package com.tencent.wehear.service

import com.tencent.wehear.core.storage.entity.AlbumEntity
import com.tencent.wehear.core.storage.entity.TrackEntity

/** An album as a screen shows it, with its tracks in list order. */
class RealAlbum(val album: AlbumEntity, val tracks: List<TrackEntity>) {
    val extra = Extra()

    fun firstTrack(): TrackEntity? = tracks.firstOrNull()

    class Extra {
        /** Set while text-to-speech of the album is being fetched. */
        var isTtsLoading = false

        /** Ids of the tracks whose text-to-speech has been made. */
        val csttTracks: MutableList<String> = ArrayList()
    }
}
