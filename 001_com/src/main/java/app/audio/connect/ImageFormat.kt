/*
 * Image formats a cover request can ask for, each with a URL suffix.
 */
package app.audio.connect

enum class ImageFormat(val formatSuffix: String) {
    Webp("imageMogr2/format/webp"), Avif("imageMogr2/format/avif"), Default("")
}
