/*
 * Drains queued offline downloads one task at a time whenever a signal arrives, asking the data
 * source for the next task with the album id of the task last handled.
 */
package app.audio.offline

import app.central.AppLoggers
import com.tencent.wehear.module.offline.AudioOfflineManager
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay

internal suspend fun AudioOfflineManager.handleOfflineCoroutine(sub: ReceiveChannel<Int>) {
    var curAlbumId: String? = null
    var indexTrackTask: AlbumTrackIndex? = null
    // The signal's value is ignored. Each signal restarts the drain, and curAlbumId carries over
    // between signals.
    loop@ for (signal in sub) {
        while (true) {
            indexTrackTask = offlineDataSource.queryTask(curAlbumId)
            if (indexTrackTask == null) continue@loop
            // Polls once a second until downloading is allowed, logging after each wait.
            while (!canDownloadNow(false)) {
                delay(1000)
                AppLoggers.logger().i(TAG, "current setting can not allow download in mobile network, delay 1000ms then check again")
            }
            doOffline(indexTrackTask!!)
            curAlbumId = indexTrackTask!!.albumId
            reQueryAlbumOfflineProgress(curAlbumId!!)
        }
    }
}
