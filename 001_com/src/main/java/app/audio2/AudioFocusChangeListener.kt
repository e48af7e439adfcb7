package app.audio2

import android.media.AudioManager

/**
 * Turns platform focus changes into AudioFocusAction events of the helper. A gain clears both a
 * delayed grant and a pending resume; a transient loss keeps a resume pending, a full loss does
 * not.
 */
class AudioFocusChangeListener(private val helper: AudioFocusHelper) : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                synchronized(helper.lock) {
                    helper.hasFocus = false
                    helper.pendingResume = false
                }
                helper.notifyEvent(AudioFocusAction.RESUME)
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                synchronized(helper.lock) {
                    helper.hasFocus = false
                    helper.pendingResume = false
                }
                helper.notifyEvent(AudioFocusAction.PAUSE)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                synchronized(helper.lock) {
                    helper.hasFocus = false
                    helper.pendingResume = true
                }
                helper.notifyEvent(AudioFocusAction.PAUSE)
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> helper.notifyEvent(AudioFocusAction.DUCKING)
        }
    }
}
