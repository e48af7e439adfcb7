// The waveaudio library's native part (libwaveaudio: the recording's noise suppression and gain control, and its AAC
// encoder; private and native, it can't load on the JVM), as the host has it: a plain one. The app's binding,
// com.tencent.audioprocess.WaveAudioJni, is kept; its native calls come here. Processing hands a frame back as it
// came; the encoder takes each frame and gives no AAC data back (there is no encoder here).
package start

import com.tencent.audioprocess.WaveAudioJni
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(WaveAudioJni::class)
class WaveAudioNatives {
    companion object {
        @JvmStatic @Implementation fun waveAudioProcCreate(): Long = 1L
        @JvmStatic @Implementation fun waveAudioProcDestroy(waveAudio: Long) {}
        @JvmStatic @Implementation fun waveInit(channel: Int, sampleRate: Int, maxChannel: Int, waveAudio: Long) {}
        @JvmStatic @Implementation fun waveNsSetConfig(level: Int, waveAudio: Long) {}
        @JvmStatic @Implementation fun waveNsSetEnable(enable: Int, waveAudio: Long): Int = 0
        @JvmStatic @Implementation fun waveAgcSetConfig(dbfs: Short, waveAudio: Long) {}
        @JvmStatic @Implementation fun waveAgcSetEnable(enable: Int, waveAudio: Long): Int = 0
        @JvmStatic @Implementation fun waveAudioProcess(input: ShortArray, fadeType: Int, waveAudio: Long): ShortArray = input.copyOf()
        @JvmStatic @Implementation fun waveByteAudioProcess(input: ByteArray, fadeType: Int, waveAudio: Long): ByteArray = input.copyOf()
        @JvmStatic @Implementation fun aacEncoderInit(sampleRate: Int, channels: Int, bitRate: Int, profile: Int): Long = 1L
        @JvmStatic @Implementation fun aacEncoderUninit(aacCodec: Long) {}
        @JvmStatic @Implementation fun aacByteEncode(aacCodec: Long, input: ShortArray, length: Int): ByteArray = ByteArray(0)
    }
}
