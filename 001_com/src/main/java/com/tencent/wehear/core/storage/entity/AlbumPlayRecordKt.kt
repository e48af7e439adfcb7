/*
 * JvmName keeps the Java facade class named AlbumPlayRecordKt; each function just forwards its
 * string to generateId.
 */
@file:JvmName("AlbumPlayRecordKt")

package com.tencent.wehear.core.storage.entity

fun idFromAlbumId(albumId: String) = generateId(albumId)

fun idFromTrackId(trackId: String) = generateId(trackId)

fun isFromPlayListId(playListId: String): Long {
    return generateId(playListId)
}
