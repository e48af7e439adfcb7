/*
 * Pairs a track id with a Long offset and has no behavior.
 */
package app.audio.playback

class TrackRef(
    val trackId: String,
    val offset: Long,
) {
}
