package app.filetype

import al.c_2

object Mp4FileType : FileType() {

    /**
     * The upload sends "mp4" as the filetype value for this type.
     */
    override val type = c_2.b_2.b

    override val extension = "mp4"
}
