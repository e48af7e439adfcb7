/*
 * Sealed base type that pairs a content type with the extension string sent as an upload
 * parameter.
 */
package app.filetype

import io.ktor.http.ContentType

sealed class FileType {
    abstract val type: ContentType
    abstract val extension: String
}
