package com.tencent.wehear.business.recorder

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import app.central.SchemeMatcher
import app.requireLoginSession
import app.track.TrackSketchService
import com.tencent.wehear.SchemeLauncherActivity
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import start.AppHost
import start.StartRunner

/** Local recording (the recorder?type=1 route), run from the start (StartRunner.Host). */
@RunWith(StartRunner.Host::class)
@Config(qualifiers = "w360dp-h640dp", instrumentedPackages = ["data.store"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LocalRecorderStartTest {

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    @Test
    fun theLocalRecorderRecordsPausesResumesAndFinishesIntoTheLocalRoomsFile() {
        val page = openLocalRecorder(7)
        val rooms = page.recordViewModel.roomScopeManager
        val recordButton = page.rootLayout.operatorArea.recordLayout.operatorBtn

        recordButton.performClick()
        AppHost.settle(3500) // the 3 s countdown, then recording
        val task = rooms.recordTask!!
        assertEquals(1, task.state)
        recordButton.performClick()
        AppHost.settle(300)
        assertEquals(2, task.state)
        val paused = task.player.duration
        AppHost.settle(300)
        assertEquals(paused, task.player.duration)
        recordButton.performClick()
        AppHost.settle(500)
        assertEquals(1, task.state)
        assertTrue(task.player.duration > paused)
        recordButton.performClick()
        AppHost.settle(300)
        // Paused, the page shows 录制完成 beside the record button.
        page.rootLayout.operatorArea.finishLayout.operatorBtn.performClick()
        AppHost.settle(300)

        assertEquals(3, task.state)
        assertNull(rooms.recordTask)
        // The record is kept in the local room's folder.
        val file = File(AppHost.app.filesDir, "local_record/7").listFiles()!!.single()
        // 48 kHz mono 16-bit: 96 bytes a ms.
        assertEquals(file.length() / 96, task.player.duration)
        assertEquals("00:00", page.rootLayout.recordTimeTv.text.toString())
    }

    /** The local recorder's page (recorder?type=1) with the microphone giving a loud square wave, 20 ms a read. */
    private fun openLocalRecorder(id: Long): LocalRecorderFragment {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(buf: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) buf[offset + i] = if ((i / 2) % 40 < 20) 0x10 else 0x70
                Thread.sleep(20)
                return size
            }
        })
        AppHost.signInAsGuest()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppHost.start(AppHost.link("wehear://recorder?type=1&id=$id"))
        return (AppHost.top() as RecorderActivity).currentFragment as LocalRecorderFragment
    }

    /** The draft page (recordSketch) on top once the app has settled, with its draft loaded. */
    private fun draftPage(): RecorderDraftFragment {
        AppHost.settle(1000)
        AppHost.follow()
        return (AppHost.top() as RecorderActivity).currentFragment as RecorderDraftFragment
    }

    @Test
    fun aFinishedLocalRecordingIsADraftThatOpensAndIsListedAndReopened() {
        val page = openLocalRecorder(8)
        page.rootLayout.operatorArea.recordLayout.operatorBtn.performClick()
        AppHost.settle(3500)
        page.rootLayout.operatorArea.finishLayout.operatorBtn.performClick()
        // 录制完成 keeps the record as a draft and opens its page, as after an online recording.
        val opened = draftPage()
        val draft = opened.recordViewModel.draftState.value!!.value!!.owner!!
        assertEquals(File(AppHost.app.filesDir, "local_record/8").path, draft.dir_path)
        val ms = File(draft.dir_path!!, "origin.dat").length() / 96
        assertTrue(ms > 0)
        assertEquals(ms - 1, opened.rootLayout.audioSlider.tickCount.toLong())
        // Opened from the recording, the page has no back button.
        assertEquals(View.GONE, opened.backBtn.visibility)

        // The album's draft list (its track list's drafts) holds it; tapping it there opens recordSketch by its id.
        val listed = runBlocking(requireLoginSession().dispatcher) { TrackSketchService.getSketchList(draft.album_id, false) }
        assertEquals(listOf(draft.id), listed.map { it.sketch.id })
        GlobalContext.get().get<SchemeMatcher>().matches("wehear://recordSketch?id=${draft.id}&sketch_need_save_draft=0")
        val reopened = draftPage()
        assertEquals(draft.id, reopened.requireArguments().getLong("id"))
        assertEquals(ms - 1, reopened.rootLayout.audioSlider.tickCount.toLong())
        assertEquals(View.VISIBLE, reopened.backBtn.visibility)
    }

    @Test
    fun theCloseButtonStopsTheMicrophone() {
        val page = openLocalRecorder(9)
        page.rootLayout.operatorArea.recordLayout.operatorBtn.performClick()
        AppHost.settle(3500)
        val task = page.recordViewModel.roomScopeManager.recordTask!!
        // The top bar's close button: its image button beside the back one.
        val back = AppHost.app.resources.getIdentifier("qmui_topbar_item_left_back", "id", AppHost.app.packageName)
        page.rootLayout.topBar.touchables.single { it is ImageButton && it.id != back }.performClick()
        AppHost.settle(300)
        assertEquals(3, task.state)
    }
}
