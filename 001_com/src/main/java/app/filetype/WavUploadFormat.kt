/*
 * Describes WAV uploads with a parameterless audio/wav content type and extension wav.
 */
package app.filetype

import io.ktor.http.ContentType

object WavUploadFormat : FileType() {
    override val type: ContentType = ContentType("audio", "wav", emptyList())
    override val extension: String = "wav"
}
