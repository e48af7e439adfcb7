package audio.player

import android.app.Application
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import app.audio.AudioMeta
import app.audio.source.FileAudioDataSource
import app.central.Logger2
import app.di.ServiceKeys
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the player needs no app start
class SimpleAudioPlayerTest {

    @Before
    fun startLogging() {
        val quiet = object : Logger2 {
            override fun e(tag: String, message: String, throwable: Throwable?) {}
            override fun i(tag: String, message: String) {}
            override fun d(tag: String, message: String) {}
            override fun w(tag: String, message: String) {}
            override fun v(tag: String, message: String) {}
            override fun wtf(message: String) {}
        }
        startKoin { modules(module { single<Logger2>(ServiceKeys.common) { quiet } }) }
    }

    @After
    fun stop() = stopKoin()

    @Test
    fun playsALocalPcmFileToItsEnd() {
        // half a second of 16 kHz mono 16-bit PCM
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "tone.pcm")
        file.writeBytes(ByteArray(16000) { (it % 64).toByte() })
        val player = SimpleAudioPlayer(MediaMetadataCompat.Builder().build(), FileAudioDataSource(file.path, AudioMeta(1)))
        val states = mutableListOf<Int>()
        var renderedUs = 0L
        val errors = mutableListOf<String>()
        player.addListener(object : AudioPlayer.PlayerListener {
            override fun onBufferChanged(player: AudioPlayer, bufferedPercent: Int) {}
            override fun onBufferingStarted(player: AudioPlayer) {}
            override fun onError(player: AudioPlayer, code: Int, message: String?, cause: Throwable?) { errors += "$code $message $cause" }
            override fun onPlayCompleted(player: AudioPlayer) {}
            override fun onRenderEvent(player: AudioPlayer, code: Int, position: Long) { renderedUs = maxOf(renderedUs, position) }
            override fun onPositionUpdated(player: AudioPlayer, timeMs: Long) {}
            override fun onPrepared(player: AudioPlayer) {}
            override fun onStateChanged(player: AudioPlayer, newState: Int, oldState: Int) { states += newState }
        })

        player.start()
        val deadline = System.currentTimeMillis() + 10_000
        while (0 !in states && -1 !in states && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // opened (4), ready (5), playing (6 or 8), then stopped at the end of the data (0)
        assertEquals("states $states, errors $errors", listOf(4, 5, 6), states.take(3))
        assertEquals("states $states, errors $errors", 0, states.last())
        // the last output reported covers the whole half second, in us
        assertEquals(500_000L, renderedUs)
    }

    @Test
    fun aPrepareAfterAPlayThatWaitedForItsPrepareDoesNotStartPlaying() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "tone.pcm")
        file.writeBytes(ByteArray(16000) { (it % 64).toByte() })
        val player = SimpleAudioPlayer(MediaMetadataCompat.Builder().build(), FileAudioDataSource(file.path, AudioMeta(1)))
        val states = mutableListOf<Int>()
        player.addListener(object : AudioPlayer.PlayerListener {
            override fun onBufferChanged(player: AudioPlayer, bufferedPercent: Int) {}
            override fun onBufferingStarted(player: AudioPlayer) {}
            override fun onError(player: AudioPlayer, code: Int, message: String?, cause: Throwable?) {}
            override fun onPlayCompleted(player: AudioPlayer) {}
            override fun onPositionUpdated(player: AudioPlayer, timeMs: Long) {}
            override fun onPrepared(player: AudioPlayer) {}
            override fun onStateChanged(player: AudioPlayer, newState: Int, oldState: Int) { states += newState }
        })
        val idleUntil = { done: () -> Boolean ->
            val deadline = System.currentTimeMillis() + 10_000
            while (!done() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        // start opens the file first and plays once it is ready; it plays to the end of the data (0)
        player.start()
        idleUntil { states.lastOrNull() == 0 || -1 in states }
        states.clear()
        // a prepare alone only makes it ready again (5) and plays nothing
        player.prepare()
        idleUntil { 5 in states || -1 in states }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(listOf(4, 5), states)
    }
}
