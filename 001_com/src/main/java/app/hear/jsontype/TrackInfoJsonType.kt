package app.hear.jsontype

/** The trackInfo type, and the type of a name as parseJsonType gives it. */
object TrackInfoJsonType {
    val name: String get() = trackInfoType.name

    fun typeOf(name: String): JsonType = name.parseJsonType()
}
