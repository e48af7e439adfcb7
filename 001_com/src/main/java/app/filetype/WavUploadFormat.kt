package app.filetype

import io.ktor.http.ContentType as c_2

object WavUploadFormat : FileType() {
    /**
     * Built from the audio and wav parts, with an empty parameter list.
     */
    override val type: c_2 = c_2("audio", "wav", emptyList())
    override val extension: String = "wav"
}
