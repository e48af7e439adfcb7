package com.tencent.wehear.core.storage.entity

/**
 * An album row as the album screens load it: the album, and the subject its reviews are about,
 * which for an album page is the album itself.
 */
class ReviewSubject(val album: AlbumEntity) {
    val subject: AlbumEntity
        get() = album
}
