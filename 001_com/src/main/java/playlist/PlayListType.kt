package playlist

import app.hear.jsontype.AlbumJsonType as AlbumType
import app.hear.jsontype.TrackListType as TrackListJsonType

/** The kinds of playlist the player plays, by the type name stored with a play record. */
enum class PlayListType(val typeName: String) {
    ALBUM(AlbumType.typeName),
    TrackList(TrackListJsonType.typeName);

    val value: String get() = typeName

    /** The JSON types a play list can be made of (the migrations name them through this class). */
    companion object {
        val AlbumJsonType = AlbumType
        val TrackListType = TrackListJsonType
    }
}
