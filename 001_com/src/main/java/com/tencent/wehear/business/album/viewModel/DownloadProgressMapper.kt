/*
 * Reduces an album's per-status offline counts to a pair of the queued count and the finished
 * count.
 */
package com.tencent.wehear.business.album.viewModel

import androidx.arch.core.util.Function
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.AlbumOfflineStatusCount

/** The offline status a count row is for. */
private val AlbumOfflineStatusCount.state: OfflineStatus get() = status

fun DownloadProgressMapper(): Function<List<AlbumOfflineStatusCount>, Pair<Int, Int>> {
    return Function {
        if (it.isEmpty()) {
            return@Function Pair(0, 0)
        } else {
            var total = 0
            var finish = 0
            // Rows with any other status are ignored, and if a status repeats, the last row wins.
            // For example, Queued 5 and then Finished 3 gives (5, 3).
            it.forEach {
                if (it.state == OfflineStatus.Queued) {
                    total = it.count
                } else if (it.state == OfflineStatus.Finished) {
                    finish = it.count
                }
            }
            return@Function Pair(total, finish)
        }
    }
}
