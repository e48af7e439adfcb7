package app.filetype

import io.ktor.http.ContentType as c_2

object M4aFileType : FileType() {

    /**
     * Only the extension "m4a" reaches the upload storage through FileTypeItem.
     */
    override val type = c_2("audio", "m4a", emptyList())

    override val extension = "m4a"
}
