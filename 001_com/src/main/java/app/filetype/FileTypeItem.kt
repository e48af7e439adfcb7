package app.filetype

import io.ktor.http.URLBuilder as z_2
import app.datasource.remote.addParam as b

class FileTypeItem(

    override val order: Int,

    val fileType: FileType

) : FileTypeItemBase() {
    override fun addTo(uploadStorage: z_2) {
        // Only the extension reaches storage, under "filetype". The type feeds just the label.
        uploadStorage.b("filetype", fileType.extension)
    }

    override val label: String
        get() = fileType.type.toString()
}
