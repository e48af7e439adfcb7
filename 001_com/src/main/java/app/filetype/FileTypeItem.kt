/*
 * Wraps a file type with an order value. The item writes the file type's extension as the filetype
 * query parameter of an upload URL and uses its content type as the label.
 */
package app.filetype

import io.ktor.http.URLBuilder
import app.datasource.remote.addParam

class FileTypeItem(

    override val order: Int,

    val fileType: FileType

) : FileTypeItemBase() {
    override fun addTo(uploadStorage: URLBuilder) {
        uploadStorage.addParam("filetype", fileType.extension)
    }

    override val label: String
        get() = fileType.type.toString()
}
