/*
 * Declares the M4A audio type, with content type audio/m4a and extension m4a.
 */
package app.filetype

import io.ktor.http.ContentType

object M4aFileType : FileType() {

    override val type = ContentType("audio", "m4a", emptyList())

    override val extension = "m4a"
}
