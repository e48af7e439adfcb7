/*
 * Declares the module-internal MP3 audio type, with content type audio/mp3 and extension mp3.
 */
package app.filetype

import io.ktor.http.ContentType

internal object Mp3FileType : FileType() {

    override val type = ContentType("audio", "mp3", emptyList())

    override val extension = "mp3"
}
