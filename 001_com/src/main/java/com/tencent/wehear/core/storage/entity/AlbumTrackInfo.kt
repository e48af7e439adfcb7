package com.tencent.wehear.core.storage.entity

/** Places a track (local id trackId) in the track list of an album (local id albumId). */
class AlbumTrackInfo(val albumId: Long, val trackId: Long) {
    val id: Long
        get() = trackId

    companion object {
        /** The local id a track's text rows are kept under. */
        @JvmStatic
        fun getTrackKeyId(trackId: String): Long = idFromTrackId(trackId)

        @JvmStatic
        fun idOf(trackId: String): Long = TrackEntity.toId(trackId)

        /** [idOf] under the name the album host calls. */
        @JvmStatic
        fun toNumericId(trackId: String): Long = idOf(trackId)
    }
}
