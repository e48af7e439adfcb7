/*
 * Reacts to each connected value on the main thread. On connect it replays a deferred play
 * request, or else a pending resume, and then clears both so each runs once. It also registers the
 * noisy-audio receiver and requests a write-back. On disconnect it unregisters that receiver, and
 * isReady keeps registration and unregistration paired.
 */
package app.audio.playback

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import app.audio.connect.requestWriteLossDataBack
import app.getLogger2
import com.tencent.wehear.audio.service.AudioServiceConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ServiceConnectedCoroutine(
    private val connection: AudioServiceConnection,
    private val context: Context
) {
    suspend fun run() {
        connection.connected.collect { connected ->
            withContext(Dispatchers.Main) {
                if (connected) {
                    getLogger2().e("AudioServiceConnection", "AudioService is connected.")
                    val pending = connection.pendingPlay
                    if (pending != null) {
                        getLogger2().e("AudioServiceConnection", "execute pendingToPlay. mediaId=${pending.first}")
                        val extras = Bundle().apply {
                            // Caller extras are copied first, so the timedOff entry added next
                            // overrides any entry with the same key.
                            pending.second?.run {
                                putAll(this)
                            }
                            connection.pendingTimedOff?.run {
                                // Cleared before use so the timer applies to only one play
                                // request.
                                connection.pendingTimedOff = null
                                putLong("timedOff", computeEnd())
                            }
                        }
                        connection.getTransportControls().playFromMediaId(pending.first, extras)
                        // Receives the original extras, without the timedOff entry.
                        connection.applyWaveFilter(pending.second)
                    } else if (connection.resumePending.get()) {
                        connection.getTransportControls().play()
                    }
                    // Reset after either branch, so a deferred play or resume runs at most once.
                    connection.resumePending.set(false)
                    connection.pendingPlay = null
                    // Listen for headphones being unplugged only while the service is connected
                    if (!connection.isReady) {
                        connection.isReady = true
                        context.registerReceiver(connection.connectionHelper, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
                    }
                    // Listening kept by the audio service while no host took it is written back now.
                    connection.requestWriteLossDataBack()
                } else {
                    getLogger2().e("AudioServiceConnection", "AudioService lost connect.")
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException, so this flag must match the real registration.
                    if (connection.isReady) {
                        connection.isReady = false
                        context.unregisterReceiver(connection.connectionHelper)
                    }
                }
            }
        }
    }
}
