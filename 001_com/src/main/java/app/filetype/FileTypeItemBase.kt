/*
 * Sealed contract for upload items: an order, a display label, and a way to add their parameter to
 * an upload URL.
 */
package app.filetype

import io.ktor.http.URLBuilder

sealed class FileTypeItemBase {

    abstract val order: Int
    abstract fun addTo(uploadStorage: URLBuilder)

    abstract val label: String
}
