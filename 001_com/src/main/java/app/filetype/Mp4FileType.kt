package app.filetype

import io.ktor.http.ContentType as c_2

object Mp4FileType : FileType() {

    /**
     * The upload sends "mp4" as the filetype value for this type.
     */
    override val type = c_2.Video.MP4

    override val extension = "mp4"
}
