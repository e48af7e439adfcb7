package app.hear.jsontype

/** The play list type taken when a request names none: an album. */
object DomainTypes {
    val defaultType: JsonType get() = AlbumJsonType
}
