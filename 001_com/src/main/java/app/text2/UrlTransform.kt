package app.text2

/** Maps a cover image URL to the thumbnail URL of one cover size (see IconSize). */
abstract class UrlTransform {
    abstract fun transform(origin: String): String

    /** The thumbnail URL of url; an empty or missing URL stays empty. */
    fun toUrl(url: String?): String = if (url.isNullOrEmpty()) "" else transform(url)
}
