/*
 * Passes the sketch, the host's cosUpload and cosCredential, and the probability straight to
 * TrackSketchService.uploadAndUpdateConfig.
 */
package app.voip.room

import app.track.TrackSketchService

suspend fun receiveAudioStartCoroutine(
    roomSketch: RoomSketch,
    coroutineRoomHost: CoroutineRoomHost,
    probability: Int
) {
    TrackSketchService.uploadAndUpdateConfig(
        roomSketch,
        coroutineRoomHost.cosUpload,
        coroutineRoomHost.cosCredential,
        probability
    )
}
