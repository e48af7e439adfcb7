/*
 * Maps a MediaStore image row from the older column set, which carries a file path, into an
 * ImageItem whose content URI is built from the row id.
 */
package app.imageselect

import android.content.ContentUris
import android.database.Cursor
import android.provider.MediaStore
import app.imageselect.getLong
import app.imageselect.getString
import java.io.File

object ImageItemLegacyCursorMapper : (Cursor) -> ImageItem {

    override fun invoke(cursor: Cursor): ImageItem {
        val id = cursor.getLong(MediaStore.Images.Media._ID)
        val mimeType = cursor.getString(MediaStore.Images.Media.MIME_TYPE)
        val data = cursor.getString(MediaStore.Images.Media.DATA)
        // The bucket comes from the path: the parent directory's full path is the id and its name
        // the label, while a null path gives empty name and bucket fields.
        val file = File(data ?: "")
        val bucketId = file.parentFile?.absolutePath ?: ""
        val bucketName = file.parentFile?.name ?: ""
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        return ImageItem(id, uri, mimeType, file.name, bucketId, bucketName)
    }

}
