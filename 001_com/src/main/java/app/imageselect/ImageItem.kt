package app.imageselect

import android.net.Uri

/** An image of the device's media store: its id, content uri, type, file name and folder (bucket). */
data class ImageItem(
    val id: Long,
    val uri: Uri,
    val mimeType: String?,
    val name: String,
    val folderId: String,
    val folderName: String
)
