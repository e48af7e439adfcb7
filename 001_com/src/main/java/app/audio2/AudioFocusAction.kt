/*
 * Enumerates the three audio focus reactions that focus listeners receive.
 */
package app.audio2

enum class AudioFocusAction {
    RESUME, PAUSE, DUCKING
}
