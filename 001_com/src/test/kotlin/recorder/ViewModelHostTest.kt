package recorder

import android.app.Application
import android.os.Looper
import app.di.ServiceKeys
import app.di2.AudioConfigProvider
import app.di2.RecordPathFactoryDefinition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import record.FileRecord
import record.RecordFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the recorder needs no app start
class ViewModelHostTest {

    @After
    fun tearDown() {
        stopKoin()
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun localSessionRecordsPausesAndFinishesWithAFile() {
        // The microphone gives a loud square wave, 20 ms a read.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(buf: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                for (i in 0 until size) buf[offset + i] = if ((i / 2) % 40 < 20) 0x10 else 0x70
                Thread.sleep(20)
                return size
            }
        })
        val app = RuntimeEnvironment.getApplication()
        val koin = startKoin {
            androidContext(app)
            modules(module { single<RecordFactory>(ServiceKeys.commonRecordSinkProvider, definition = RecordPathFactoryDefinition) })
        }.koin
        val progress = ArrayList<Long>()
        val host = ViewModelHost.get(app, koin.get(ServiceKeys.commonRecordSinkProvider), AudioConfigProvider(),
            object : ViewModelHost.RecorderErrorListener {
                override fun onError(session: ViewModelHost.RecorderSession, errCode: Int, msg: String?) = throw AssertionError(msg)
                override fun onProgress(session: ViewModelHost.RecorderSession, errCode: Int, time: Long) { progress.add(time) }
            })

        val session = host.createRecorderSession()
        assertEquals(1, session.state)
        // Waits for the recorded length rather than wall time: a loaded machine reads the microphone less often.
        val recordUntil = { ms: Long -> for (i in 0 until 100) { if (session.player.duration >= ms) break; Thread.sleep(50) } }
        recordUntil(200)
        session.state = 2
        Thread.sleep(100)
        val paused = session.player.duration
        Thread.sleep(200)
        assertEquals(paused, session.player.duration)
        session.state = 1
        synchronized(session.lock) { session.lock.notifyAll() }
        recordUntil(paused + 200)
        session.close()
        shadowOf(Looper.getMainLooper()).idle()

        val file = (session.player as FileRecord).file
        assertEquals(3, session.state)
        assertTrue(file.path, file.exists() && file.parentFile!!.name == "record")
        // 48 kHz mono 16-bit: 96 bytes a ms.
        assertEquals(file.length() / 96, session.player.duration)
        assertTrue("${session.player.duration}", session.player.duration in 400..900)
        assertEquals(session.player.duration, progress.last())
        val levels = session.player.loadRecord()
        assertEquals(session.player.duration / 20, levels.samples.size.toLong())
        assertTrue(levels.samples.all { it > 0 })
    }
}
