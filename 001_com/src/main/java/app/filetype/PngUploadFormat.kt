package app.filetype

import al.c_2

/**
 * The extension is stored without a leading dot.
 */
object PngUploadFormat : FileType() {
    override val type: c_2 = c_2.d_2.c
    override val extension: String = "png"
}
