package playlist

import app.hear.jsontype.AlbumJsonType
import app.hear.jsontype.JsonType
import app.hear.jsontype.TrackListType

/** The playlist type of a stored type name ("album" or "trackList"); null for any other name. */
fun parsePlayListId(type: String?): JsonType? = when (type) {
    AlbumJsonType.typeName -> AlbumJsonType
    TrackListType.typeName -> TrackListType
    else -> null
}
