package com.tencent.wehear.business.recorder

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.tencent.wehear.SchemeLauncherActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
        // The microphone gives a loud square wave, 20 ms a read.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(buf: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) buf[offset + i] = if ((i / 2) % 40 < 20) 0x10 else 0x70
                Thread.sleep(20)
                return size
            }
        })
        AppHost.signInAsGuest()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppHost.start(AppHost.link("wehear://recorder?type=1&id=7"))
        val page = (AppHost.top() as RecorderActivity).currentFragment as LocalRecorderFragment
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
}
