/*
 * Declares the AAC audio file type, with content type audio/aac and extension aac.
 */
package app.filetype

import io.ktor.http.ContentType

object AacFileType : FileType() {

    override val type = ContentType("audio", "aac", emptyList())

    override val extension = "aac"
}
