/*
 * While the snapshot reports ad-free playing, this pushes its position to the watcher on the main
 * dispatcher every 800 ms. It returns as soon as the flag is false.
 */
package album.download

import app.text.isPlayingAdFree
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun calculateWithPlayCheck(
    watcher: PlaybackSnapshot,
    trackInfo: TrackSttWatcher
){
    while (watcher.state.isPlayingAdFree) {
        withContext(Dispatchers.Main) {
            trackInfo.updatePosition(watcher)
        }
        delay(800)
    }
}
