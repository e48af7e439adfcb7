package app.filetype

import io.ktor.http.ContentType as c_2

/**
 * The extension is stored without a leading dot.
 */
object PngUploadFormat : FileType() {
    override val type: c_2 = c_2.Image.PNG
    override val extension: String = "png"
}
