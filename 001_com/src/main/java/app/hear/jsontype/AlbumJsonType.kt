package app.hear.jsontype

/**
 * Level-stored type that findNativeJsonType matches on the name "album".
 */
object AlbumJsonType : LevelJsonType("album") {
    /** Playlist type of a track downloaded on its own: its playlist is the track, stored as trackInfo. */
    val singleTrack: String get() = trackInfoType.typeName
}
