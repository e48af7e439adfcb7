package app.filetype

import io.ktor.http.ContentType as c_2

object AacFileType : FileType() {

    /**
     * The extension must stay "aac" because it is what FileTypeItem uploads.
     */
    override val type = c_2("audio", "aac", emptyList())

    override val extension = "aac"
}
