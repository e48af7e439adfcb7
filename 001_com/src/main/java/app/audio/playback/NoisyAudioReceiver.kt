/*
 * Pauses playback through the service connection when Android broadcasts that audio is becoming
 * noisy, for example when headphones are unplugged. Any other action delivered to the receiver is
 * ignored.
 */
package app.audio.playback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import app.getLogger2
import com.tencent.wehear.audio.service.AudioServiceConnection

class NoisyAudioReceiver(private val connection: AudioServiceConnection) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            getLogger2().e("AudioServiceConnection", "audio action becoming noisy.")
            connection.pause2()
        }
    }
}
