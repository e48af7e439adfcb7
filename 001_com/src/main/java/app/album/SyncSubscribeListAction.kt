/*
 * Runs AlbumService.refreshSubscribeList with no arguments and returns its result.
 */
package app.album

class SyncSubscribeListAction {
    suspend operator fun invoke(): Boolean {
        return AlbumService.refreshSubscribeList()
    }
}
