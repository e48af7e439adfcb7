/*
 * Fixed set of seven lowercase constants naming playback-related components.
 */
package app.audio.playback

enum class PlaybackComponent {
    player,
    bottom_player,
    notification,
    timer,
    system_suspend,
    media_session,
    recorder
}
