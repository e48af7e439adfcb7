/*
 * Requests Android audio focus and passes focus changes on to registered listeners as coroutine
 * calls on the main thread. requestFocus uses the stream-type API below Android O and an
 * AudioFocusRequest from O on. Both paths use the same change listener, which init builds around
 * this helper. notifyEvent is the delivery path: each call cancels the previous delivery job and
 * starts a new one over the listener list.
 */
package app.audio2

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AudioFocusHelper(context: Context) {
    val lock = Any()

    /**@GuardedBy("lock") */
    var hasFocus = false

    var pendingResume = false

    val audioManager: AudioManager
    val focusListener: AudioManager.OnAudioFocusChangeListener
    val scope: CoroutineScope
    var notifyJob: Job? = null
    /**
     * Copy-on-write, so the loop in notifyEvent walks a snapshot while listeners are added or
     * removed concurrently.
     */
    var listeners: CopyOnWriteArrayList<AudioFocusEventListener>
    fun addListener(listener: AudioFocusEventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AudioFocusEventListener) {
        listeners.remove(listener)
    }

    fun notifyEvent(code: AudioFocusAction) {
        // Only the newest event keeps being delivered: a listener still suspended on an older
        // event is cancelled at its next suspension point.
        notifyJob?.cancel(null)
        notifyJob = scope.launch(Dispatchers.Main) {
            for (l in listeners) {
                l.onAudioFocusEvent(code)
            }
        }
    }

    fun requestFocus(focusGain: Int, audioAttrs: AudioAttributes?, streamType: Int): Int {
        val result: Int
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            result = audioManager.requestAudioFocus(focusListener, streamType, focusGain)
        } else {
            // From Android O the attributes are required; a null audioAttrs throws here rather
            // than falling back to streamType.
            val requestResult = AudioFocusRequest.Builder(focusGain)
                    .setAudioAttributes(audioAttrs!!)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build()
            result = audioManager.requestAudioFocus(requestResult)
            synchronized(lock) { hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED }
        }
        return result
    }

    init {
        // SupervisorJob keeps one failed delivery job from cancelling the scope, so later
        // notifyEvent calls can still launch.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        listeners = CopyOnWriteArrayList()
        audioManager = context.applicationContext
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusListener = AudioFocusChangeListener(this)
    }
}
