package event

import app.di2.PlaylistTrackParams

/**
 * Asks the resumed screen to offer membership for a track that needs it; the first screen that
 * takes it sets consumed.
 */
class RequiredMemberEvent(
    val albumId: String,
    val title: String,
    val desc: String,
    val trackId: String,
    val pageType: Int,
) {
    var consumed = false
}

/** Asks the resumed screen to offer exchanging a welfare item for membership. */
class ExchangeMemberEvent(
    val albumId: String,
    val title: String,
    val desc: String,
    val trackId: String,
) {
    var consumed = false
}

/**
 * Asks the resumed screen to offer unlocking a track with friends' help (React Native's
 * showFriendHelpAlertView sends it); confirmed, the track's unlock sheet is shown for params.
 */
class UnlockTrackEvent(albumId: String, playlistType: String, playlistId: String, trackId: String) {
    val params = PlaylistTrackParams(albumId, playlistType, playlistId, trackId)
    var consumed = false
}

/** A playback event of the audio service, e.g. type "AUDIO_EVENT_FOCUS_LOST". */
class AudioEvent(val type: String) {
    var consumed = false
}
