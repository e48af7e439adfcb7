/*
 * Declares the JPEG image type, using Ktor's image/jpeg content type and the extension jpeg.
 */
package app.filetype

import io.ktor.http.ContentType

object JpegFileType : FileType() {

    override val type = ContentType.Image.JPEG

    override val extension = "jpeg"
}
