package app.filetype

import al.c_2

object JpegFileType : FileType() {

    override val type = c_2.d_2.b

    /**
     * The upload sends "jpeg", not "jpg", as the filetype value.
     */
    override val extension = "jpeg"
}
