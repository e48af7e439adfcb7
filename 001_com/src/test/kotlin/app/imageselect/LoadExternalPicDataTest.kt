package app.imageselect

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the picker's loading needs no app start
class LoadExternalPicDataTest {

    /** A media store holding two pictures of a camera folder, newest first. */
    class FakeMediaStore : ContentProvider() {
        var projection: Array<String>? = null

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
            this.projection = projection
            return MatrixCursor(projection).apply {
                for ((id, name) in listOf(12L to "b.jpg", 7L to "a.png")) {
                    addRow(projection!!.map { column ->
                        when (column) {
                            MediaStore.Images.Media._ID -> id
                            MediaStore.Images.Media.MIME_TYPE -> if (name.endsWith("png")) "image/png" else "image/jpeg"
                            MediaStore.Images.Media.DISPLAY_NAME -> name
                            MediaStore.Images.Media.BUCKET_ID -> "cam"
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> "Camera"
                            else -> null
                        }
                    })
                }
            }
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    @Test
    fun picturesOfTheMediaStoreBecomeImageItemsWithTheirFolder() {
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)

        val items = runBlocking { RuntimeEnvironment.getApplication().loadExternalPicData() }

        assertEquals(listOf(12L, 7L), items.map { it.id })
        assertEquals(listOf("b.jpg", "a.png"), items.map { it.name })
        assertEquals(listOf("Camera", "Camera"), items.map { it.folderName })
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "12"), items[0].uri)
        assertEquals("image/png", items[1].mimeType)
    }
}
