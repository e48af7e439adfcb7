package com.tencent.wehear.business.recorder

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import androidx.compose.ui.platform.EditorControllers
import androidx.core.view.children
import app.requireLoginSession
import app.track.TrackService
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.tencent.wehear.business.album.TrackEditFragment
import com.tencent.wehear.business.recorder.view.TagInputEditor
import com.tencent.wehear.business.recorder.view.TagView
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import start.OwnApiServer
import start.StartRunner

/** Uploading and editing one's own audio (the uploadAudioSelect and trackEdit routes), run from the start. */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadAudioStartTest {

    @get:Rule
    val api = OwnApiServer()

    /** The device's media store as the picker reads it: the one audio file [audio], 8 s long, its content read from the file. */
    class MediaStoreWithOneAudio : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                if (uri.pathSegments.contains("audio")) addRow(projection!!.map {
                    when (it) {
                        MediaStore.MediaColumns._ID -> 1L
                        MediaStore.MediaColumns.DISPLAY_NAME -> audio.name
                        MediaStore.MediaColumns.DURATION -> 8000
                        MediaStore.MediaColumns.MIME_TYPE -> "audio/mpeg"
                        MediaStore.MediaColumns.SIZE -> audio.length()
                        else -> audio.lastModified() / 1000
                    }
                })
            }
        override fun getType(uri: Uri) = "audio/mpeg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            lateinit var audio: File
        }
    }

    @Test
    fun anAudioPickedFromTheDeviceIsPublishedIntoTheAlbum() {
        val album = api.state.addAlbum("我的节目", "我", "")
        MediaStoreWithOneAudio.audio = File(AppHost.app.cacheDir, "晨读.mp3").apply { writeBytes(ByteArray(96_000) { (it % 251).toByte() }) }
        Robolectric.setupContentProvider(MediaStoreWithOneAudio::class.java, MediaStore.AUTHORITY)
        shadowOf(AppHost.app.contentResolver).registerInputStreamSupplier(Uri.parse("content://media/external/audio/media/1")) {
            MediaStoreWithOneAudio.audio.inputStream()
        }
        AppHost.signInAsGuest()
        AppHost.online()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        AppHost.start(AppHost.link("wehear://uploadAudioSelect?albumId=${album.albumId}"))

        // The picker lists the file; picking it makes a draft of it and opens the draft's page.
        AppHost.click("晨读.mp3")
        AppHost.settle(1000)
        AppHost.follow()
        val draft = (AppHost.top() as RecorderActivity).currentFragment as RecorderDraftFragment
        assertEquals("晨读", draft.rootLayout.titleEditTv.text.toString())
        draft.rootLayout.titleEditTv.setText("晨读 第一期")
        AppHost.click("发 布")
        AppHost.settle(2000)

        // The audio went to the object store, and the track, submitted, into the album.
        val track = api.state.album(album.albumId)!!.tracks.single()
        assertEquals("晨读 第一期", track.title)
        assertTrue(track.submitted)
        val stored = File(AppHost.app.filesDir, "cos/${api.state.cosGrants.last().bucket}").walk().single { it.isFile }
        assertTrue(stored.readBytes().contentEquals(MediaStoreWithOneAudio.audio.readBytes()))
    }

    @Test
    fun aTitleEditedOnTheTrackEditPageIsSavedOnTheServer() {
        val album = api.state.addAlbum("我的节目", "我", "")
        val track = api.state.addTrack(album, "第一期", 60_000)
        AppHost.signInAsGuest()
        AppHost.online()
        // The track as the album's pages keep it when the user picks it to edit.
        runBlocking(requireLoginSession().dispatcher) { TrackService.syncTrack(track.trackId) }
        AppHost.start(AppHost.link("wehear://trackEdit?albumId=${album.albumId}&trackId=${track.trackId}"))

        val page = (AppHost.top() as QMUIFragmentActivity).currentFragment as TrackEditFragment
        assertEquals("第一期", page.rootLayout.titleEditTv.text.toString())
        page.rootLayout.titleEditTv.setText("第一期（修订）")
        AppHost.click("保 存")
        AppHost.settle(1000)

        assertEquals("第一期（修订）", api.state.track(track.trackId)!!.title)
    }

    @Test
    fun aTagTypedOnTheTrackEditPageIsKeptOnTheServerAndADeletedOneDropped() {
        val album = api.state.addAlbum("我的节目", "我", "")
        val track = api.state.addTrack(album, "第一期", 60_000)
        // A tag the user gave the track before.
        track.tags["旧"] = buildJsonObject { put("name", "旧"); put("category", 19) }
        AppHost.online()
        AppHost.signInAsGuest()
        runBlocking(requireLoginSession().dispatcher) { TrackService.syncTrack(track.trackId) }
        val link = AppHost.link("wehear://trackEdit?albumId=${album.albumId}&trackId=${track.trackId}")
        AppHost.start(link)

        // A tap on the tag box opens the tag editor; the tag typed there, done, joins the tags; the same tag again is refused.
        val page = (AppHost.top() as QMUIFragmentActivity).currentFragment as TrackEditFragment
        repeat(2) {
            assertTrue(page.rootLayout.tagContainerInner.performClick())
            val editor = EditorControllers.a(page.requireActivity())!!.currentEditor as TagInputEditor
            editor.editText.setText("晨读")
            editor.editText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        assertEquals(listOf("旧", "晨读"), page.tagSection!!.tagList.tags.map { it.name })
        // The old tag's delete icon takes it off; then saved.
        page.rootLayout.tagInputContainer.children.map { it as TagView }.single { it.nameTv.text == "#旧" }.deleteIcon.performClick()
        AppHost.click("保 存")
        AppHost.settle(1000)
        assertEquals(listOf("晨读"), api.state.track(track.trackId)!!.tags.keys.toList())

        // The page opened again reads the track's tags from the server.
        AppHost.start(link)
        val again = (AppHost.top() as QMUIFragmentActivity).currentFragment as TrackEditFragment
        assertEquals(listOf("晨读"), again.tagSection!!.tagList.tags.map { it.name })
    }
}
