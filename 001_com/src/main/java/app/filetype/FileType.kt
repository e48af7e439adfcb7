package app.filetype

import io.ktor.http.ContentType as c_2

/**
 * Pairs a type value with the extension string that uploads send as "filetype".
 */
sealed class FileType {
    abstract val type: c_2
    abstract val extension: String
}
