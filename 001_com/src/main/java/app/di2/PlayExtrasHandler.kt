/*
 * Turns a Bundle of play extras into a PlayTrackCommand and passes it to PlayDispatcher.dispatch.
 * Each of the four string keys becomes an empty string when absent or mapped to null.
 */
package app.di2

import android.os.Bundle
import playback.PlayDispatcher

class PlayExtrasHandler : (Bundle) -> Unit {

    public companion object {
        public val instance: PlayExtrasHandler = PlayExtrasHandler()
    }

    public override fun invoke(extras: Bundle) {
        val playRequest = PlayTrackCommand(
            extras.getString("playListType", ""),
            extras.getString("playListId", ""),
            extras.getString("albumId", ""),
            extras.getString("trackId", "")
        )
        PlayDispatcher.dispatch(playRequest)
    }
}
