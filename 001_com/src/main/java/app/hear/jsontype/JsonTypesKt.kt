/*
 * Maps type names to JsonType instances and holds a shared count helper. parseJsonType first looks
 * the name up among the known types and otherwise builds a LevelJsonType. mergeCount serves the
 * extra types' normalize methods.
 */
package app.hear.jsontype

import app.central.AppLoggers
import com.tencent.weread.ds.error.DataSourceException

val trackListExtraJsonType = LevelJsonType("trackListExtra", true)

/**
 * Returns null when the flag does not change. Examples: old false, count 3, new true gives 4; old
 * true, count 3, new false gives 2; a null count gives 1 when turning on and null when turning
 * off.
 */
fun mergeCount(old: Boolean?, count: Int?, newValue: Boolean?): Int? {
    if (newValue == old || newValue == null) return null
    return if (newValue) {
        (count ?: 0) + 1
    } else {
        count?.minus(1)
    }
}

fun String.parseJsonType(): JsonType {
    return findNativeJsonType() ?: run {
        if (contains('#')) {
            throw DataSourceException(10002, "wrong type with # $this")
        }
        return LevelJsonType(this)
    }
}

fun String.findNativeJsonType(): JsonType? {
    return when (this) {
        TrackListType.name -> TrackListType
        AlbumJsonType.name -> AlbumJsonType
        AlbumInfoJsonType.name -> AlbumInfoJsonType
        AlbumInfoExtraJsonType.name -> AlbumInfoExtraJsonType
        trackInfoType.name -> trackInfoType
        ChatJsonType.name -> ChatJsonType
        CommentJsonType.name -> CommentJsonType
        ReviewJsonType.name -> ReviewJsonType
        TrackInfoExtraJsonType.name -> TrackInfoExtraJsonType
        NamedJsonType.chatListType.name -> NamedJsonType.chatListType
        NamedJsonType.roomType.name -> NamedJsonType.roomType
        NamedJsonType.localRecordType.name -> NamedJsonType.localRecordType
        subscribeItemType.name -> subscribeItemType
        subscribeListType.name -> subscribeListType
        userType.name -> userType
        TrackSketchType.name -> TrackSketchType
        trackListExtraJsonType.name -> trackListExtraJsonType
        else -> null.apply {
            AppLoggers.getLogger().w("JsonType", "parseNativeJsonTypeOrNull: unknown json type ${this@findNativeJsonType}")
        }
    }
}


internal val subscribeListType = LevelJsonType("subscribeList")

internal val subscribeItemType = LevelJsonType("subscribeItem")

internal val trackInfoType = LevelJsonType("trackInfo")
internal val userType = LevelJsonType("user")
