package app.filetype

import io.ktor.http.ContentType as c_2

object JpegFileType : FileType() {

    override val type = c_2.Image.JPEG

    /**
     * The upload sends "jpeg", not "jpg", as the filetype value.
     */
    override val extension = "jpeg"
}
