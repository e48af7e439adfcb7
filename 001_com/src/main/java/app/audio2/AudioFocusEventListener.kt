/*
 * Suspending callback that receives one audio focus action per notification.
 */
package app.audio2

interface AudioFocusEventListener {
    suspend fun onAudioFocusEvent(code: AudioFocusAction)
}
