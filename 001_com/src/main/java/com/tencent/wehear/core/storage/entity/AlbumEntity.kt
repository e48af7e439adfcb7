package com.tencent.wehear.core.storage.entity

import com.squareup.moshi.JsonClass

/**
 * An album as stored locally and as a related-album list carries it. Every field has a default,
 * so the adapter builds it with no arguments and fills only keys that are present.
 */
@JsonClass(generateAdapter = true)
class AlbumEntity {
    var albumId: String = ""
    var name: String = ""
    var cover: String = ""
    var authorName: String = ""
    var payType: Int = 0
    var trackCount: Int = 0

    /** The publisher's user id, when the album came with one. */
    var userId: Long? = null

    /** Normal, TTS or merged album; the JSON and the server's album carry it as an Int. */
    var type: AlbumType = AlbumType.Normal

    /** 1 once the album is finished (the server album's "finish"), else 0. */
    var finishStatus: Int = 0

    /** Seconds of the album's last update; the Album table's updateTime column. */
    var updateTime: Long = 0
    var isAuthorHidden: Boolean = false
    var clubId: String = ""

    /** The server's off-shelf mark (the album's "off"): non-zero once the album is off the shelf. */
    var offShelfTime: Int = 0

    /** The same finish flag under the name the live screens read. */
    var updateType: Int
        get() = finishStatus
        set(value) {
            finishStatus = value
        }

    /** The same update time under the name the album screens read. */
    val updatedAt: Long
        get() = updateTime

    /** Local row id, derived from albumId the same way every entity id is. */
    val id: Long
        get() = toId(albumId)

    /** The local id under the name a track's album reference is compared with. */
    val innerId: Long
        get() = id

    companion object {
        /** The local id of the album whose server id is albumId. */
        @JvmStatic
        fun toId(albumId: String): Long = generateId(albumId)
    }
}
