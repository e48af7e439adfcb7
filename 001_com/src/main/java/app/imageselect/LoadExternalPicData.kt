/*
 * Queries all external images on the IO dispatcher, newest modified first, and maps each row to an
 * ImageItem. On SDK versions above P it asks for name and bucket columns and uses
 * ImageItemQCursorMapper. Earlier versions ask for the file path and use
 * ImageItemLegacyCursorMapper, so each column list must stay paired with its mapper.
 */
package app.imageselect

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import app.imageselect.closeQuietly
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Context.loadExternalPicData(): List<ImageItem> = withContext(Dispatchers.IO) {
    val columns = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
    } else {
        arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE
        )
    }
    // A query that throws or returns null yields an empty list rather than an error.
    val cursor: Cursor? = try {
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            columns,
            null,
            null,
            "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )
    } catch (t: Throwable) {
        Log.w("ImageSelectorViewModule", "queryAllMediaImageData: query failed", t)
        null
    }
    if (cursor == null) {
        emptyList<ImageItem>()
    } else {
        // Same version check as the column choice, so the mapper only reads columns that were
        // requested.
        val mapper = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            ImageItemQCursorMapper
        } else {
            ImageItemLegacyCursorMapper
        }
        // Capacity is set to the row count, so the list does not need to grow.
        val list = ArrayList<ImageItem>(cursor.count)
        if (cursor.moveToFirst()) {
            do {
                // a row that fails to map is skipped
                try {
                    list.add(mapper(cursor))
                } catch (t: Throwable) {
                    Log.w("CursorEx", "map: failed", t)
                }
            } while (cursor.moveToNext())
        }
        cursor.closeQuietly()
        list
    }
}
