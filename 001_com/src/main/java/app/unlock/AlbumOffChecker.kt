/*
 * Runs album.share.isAlbumOff on the IO dispatcher and returns its result, so callers suspend
 * rather than block their own thread.
 */
package app.unlock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlbumOffChecker {
    companion object {
        suspend fun check(albumId: String): Boolean {
            return withContext(Dispatchers.IO) {
                album.share.isAlbumOff(albumId)
            }
        }
    }
}
