/*
 * Maps a MediaStore image row from the newer column set into an ImageItem. Name and bucket are
 * read straight from their columns, and the content URI is built from the row id.
 */
package app.imageselect

import android.content.ContentUris
import android.database.Cursor
import android.provider.MediaStore
import app.imageselect.getLong
import app.imageselect.getString

object ImageItemQCursorMapper : (Cursor) -> ImageItem {

    override fun invoke(cursor: Cursor): ImageItem {
        val id = cursor.getLong(MediaStore.Images.Media._ID)
        val mimeType = cursor.getString(MediaStore.Images.Media.MIME_TYPE)
        val displayName = cursor.getString(MediaStore.Images.Media.DISPLAY_NAME)
        val bucketId = cursor.getString(MediaStore.Images.Media.BUCKET_ID)
        val bucketName = cursor.getString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
        // Missing name or bucket values become empty strings, while mimeType is passed on as read.
        return ImageItem(id, uri, mimeType, displayName ?: "", bucketId ?: "", bucketName ?: "")
    }

}
