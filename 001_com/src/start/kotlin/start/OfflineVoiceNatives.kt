// The offline TTS engine's native part (libhwTTS, the offline voice synthesizer; private and native, it can't load on
// the JVM), as the host has it: a plain one, no speech. The app's binding, com.qq.wx.offlinevoice.synthesizer.SynthesizerNative,
// is kept; its native calls come here. init loads the voices of the model folder it is handed (the one the app
// downloaded: voices/voices.config beside a folder voices/<name>_cn or _en a voice); the text prepared is read out in
// the voice set as a plain tone, 100 ms a character at speed 1 (shorter as the speed rises, louder with the volume),
// in 16 kHz 16-bit samples handed out as far as the caller's buffer holds: synthesize gives their count in
// sentenceInfo[0] and answers 1 while more is left, 0 with the last ones, -1 with no model or no such voice loaded.
package start

import java.io.File
import kotlin.math.PI
import kotlin.math.sin
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "com.qq.wx.offlinevoice.synthesizer.SynthesizerNative")
class OfflineVoiceNatives {
    private var voices = emptySet<String>()
    private var voice = ""
    private var speed = 1f
    private var volume = 1f
    private var total = 0
    private var done = 0

    @Implementation fun init(path: ByteArray): Int {
        val dir = File(String(path))
        voices = if (!File(dir, "voices/voices.config").isFile) emptySet()
            else File(dir, "voices").listFiles()!!.filter { it.isDirectory }.map { it.name.substringBeforeLast('_') }.toSet()
        return if (voices.isEmpty()) -1 else 0
    }
    @Implementation fun destroy() { voices = emptySet(); reset() }
    @Implementation fun reset() { total = 0; done = 0 }
    @Implementation fun setSpeed(speed: Float) { this.speed = speed }
    @Implementation fun setVoiceName(voiceName: String) { voice = voiceName }
    @Implementation fun setVolume(volume: Float) { this.volume = volume }
    @Implementation fun prepare(text: ByteArray): Int = prepareUTF8(text)
    @Implementation fun prepareUTF8(text: ByteArray): Int {
        total = (String(text, Charsets.UTF_8).length * 1600 / speed).toInt()
        done = 0
        return 0
    }
    @Implementation fun synthesize(pWav: ShortArray, bufferSize: Int, sentenceInfo: IntArray, sentenceLen: Int): Int {
        if (voice !in voices) return -1
        val count = minOf(bufferSize, total - done)
        for (i in 0 until count) pWav[i] = (sin(2 * PI * 440 * (done + i) / 16000) * 3000 * volume).toInt().coerceIn(-32768, 32767).toShort()
        done += count
        sentenceInfo[0] = count
        return if (done < total) 1 else 0
    }
}
