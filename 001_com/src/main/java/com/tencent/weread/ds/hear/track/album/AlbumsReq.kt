/*
 * Serializable request holding a set of album strings; equality and hash depend only on that set,
 * so order and duplicates never matter.
 */
package com.tencent.weread.ds.hear.track.album

import kotlinx.serialization.Serializable

@Serializable
class AlbumsReq(
    val albums: Set<String>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumsReq) return false

        return albums == other.albums
    }

    override fun hashCode(): Int {
        return albums.hashCode()
    }

    override fun toString(): String {
        return "AlbumsReq(albums=$albums)"
    }
}
