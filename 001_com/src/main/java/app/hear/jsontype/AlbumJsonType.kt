package app.hear.jsontype

/**
 * Level-stored type that findNativeJsonType matches on the name "album".
 */
object AlbumJsonType : LevelJsonType("album")
