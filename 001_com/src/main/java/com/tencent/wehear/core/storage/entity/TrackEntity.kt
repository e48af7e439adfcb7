package com.tencent.wehear.core.storage.entity

/**
 * A track as stored locally. Fields follow the server's track info; id is derived from trackId.
 */
class TrackEntity(
    val trackId: String,
    val albumId: String,
    val title: String = "",
    val type: Int = AlbumType.Normal.value,
    val duration: Long = 0L,
) {
    /** Local row id, derived from trackId the same way every entity id is. */
    val id: Long
        get() = toId(trackId)

    companion object {
        /** The local id of the track whose server id is trackId. */
        @JvmStatic
        fun toId(trackId: String): Long = generateId(trackId)
    }
}
