/*
 * Describes PNG uploads with the image/png content type and extension png.
 */
package app.filetype

import io.ktor.http.ContentType

object PngUploadFormat : FileType() {
    override val type: ContentType = ContentType.Image.PNG
    override val extension: String = "png"
}
