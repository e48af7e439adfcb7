/*
 * Declares the MP4 video type, using Ktor's video/mp4 content type and the extension mp4.
 */
package app.filetype

import io.ktor.http.ContentType

object Mp4FileType : FileType() {

    override val type = ContentType.Video.MP4

    override val extension = "mp4"
}
