/*
 * Passes album ids to AlbumService.innerRefreshUpdateTime as sets. Fewer than 1005 ids go in a
 * single call, and larger lists are split into batches sent one after another.
 */
package app.album

import app.getLogger

class RefreshAlbumsUpdateTimeAction(
    private val albumIds: List<String>,
) {
    suspend operator fun invoke() {
        getLogger().info("AlbumService", "refreshSubscribeAlbumsUpdateTimeBy: ${albumIds.size}")
        if (albumIds.isEmpty()) return;
        if (albumIds.size < 1005) {
            // toSet drops duplicate ids before the request.
            val ids = albumIds.toSet()
            AlbumService.innerRefreshUpdateTime(ids)
        } else {
            val priceLimit = 1001
            // For 2500 ids, size = 2500/1001+1 = 3 and the chunk length is 2500/3+1 = 834, giving
            // batches of 834, 834 and 832. Duplicates are removed only within a batch.
            val size = albumIds.size / priceLimit + 1
            getLogger().warn(
                "AlbumService",
                "refreshSubscribeAlbumsUpdateTimeBy: request too much data at one time ${albumIds.size}, divide to $size parts"
            )

            val map = albumIds.asSequence().chunked(albumIds.size / size + 1).map(ListToSetMapper)

            for (any in map) {
                AlbumService.innerRefreshUpdateTime(any)
            }
        }
    }

    private object ListToSetMapper : (List<String>) -> Set<String> {
        override fun invoke(albumIds: List<String>) = albumIds.toSet()
    }
}
