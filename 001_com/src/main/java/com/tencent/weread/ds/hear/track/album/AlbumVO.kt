/*
 * Serializable album entry that wraps an AlbumTO, an optional AlbumExtra and an update flag,
 * copying id, name, ctime, authorVid and cover out of info once at construction.
 */
package com.tencent.weread.ds.hear.track.album

import app.hear.jsontype.AlbumJsonType
import app.track.TypedNamedItem
import kotlinx.serialization.Serializable

@Serializable
class AlbumVO(
    val info: AlbumTO,
    val infoExtra: AlbumExtra?,
    val isUpdate: Boolean
): TypedNamedItem {
    override val type: String = AlbumJsonType.typeName
    override val id: String = info.albumId
    override val name: String = info.name
    val ctime: Long = info.srcCtime
    val authorVid: Long = info.authorVid
    val cover: String = info.cover
    /**
     * Mutable and left out of equals and hashCode, so albums differing only in version compare
     * equal; timestamp reads it on each access.
     */
    var version: Long = 0L

    override val timestamp: Long get() = version

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumVO) return false

        // Derived fields are skipped because each comes from info.
        if (info != other.info) return false
        if (infoExtra != other.infoExtra) return false
        return isUpdate == other.isUpdate
    }

    override fun hashCode(): Int {
        var result = info.hashCode()
        result = 31 * result + (infoExtra?.hashCode() ?: 0)
        result = 31 * result + (if (isUpdate) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AlbumVO(info=$info, infoExtra=$infoExtra, isUpdate=$isUpdate)"
    }
}
