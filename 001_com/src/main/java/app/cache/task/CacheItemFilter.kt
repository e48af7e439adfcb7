/*
 * Function object for fetchAudio whose invoke returns false for every AudioTrackRequest.
 */
package app.cache.task

import audio.playback.AudioTrackRequest

object CacheItemFilter: Function1<AudioTrackRequest, Boolean> {
    override fun invoke(request: AudioTrackRequest): Boolean {
        return false
    }
}
