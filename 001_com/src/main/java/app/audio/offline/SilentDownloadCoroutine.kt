/*
 * Waits for the result of a silent track download and returns the finished audio file's path, or
 * null. On success it first looks for the storage backup record, giving savePath/md5.audio.
 * Failing that, it scans the cache directory for a matching finished file. If neither is found, it
 * waits a second and checks the backup record once more.
 */
package app.audio.offline

import android.os.Bundle
import app.audio.fetch.AudioFileCache
import app.audio.fetch.TrackFileFilter
import app.central.AppLoggers
import com.tencent.wehear.module.offline.AudioOfflineManager
import java.io.File
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay

suspend fun AudioOfflineManager.silentDownloadCoroutine(
    subscriber: ReceiveChannel<Pair<Int, Bundle?>>,
    albumId: String,
    trackId: String
): String? {
    var isSuccess = false
    // 200 means the download finished, 201 that it failed; other codes keep waiting
    for (value in subscriber) {
        when (value.first) {
            200 -> {
                // The subscription is cancelled as soon as the outcome is known, so no further
                // values are received.
                subscriber.cancel()
                isSuccess = true
                break
            }

            201 -> {
                AppLoggers.logger().i(TAG, "downloadSliently return failed.")
                subscriber.cancel()
                break
            }
        }
    }
    if (!isSuccess) {
        return null
    }
    var targetPath: String? = null
    val audioDbCache = audioStorage.findBackup(albumId, trackId)
    if (audioDbCache != null) {
        targetPath = audioDbCache.run {
            File(savePath, "$md5.audio").path
        }
    } else {
        AppLoggers.logger().i(TAG, "downloadSliently findFinishFilesByAlbumIdAndTrackId failed.")
        val fetchAudioCache = AudioFileCache.getInstance(context)
        // Files ending in ".download" or named with "whpre" are skipped. A null listFiles result
        // leaves targetPath null.
        targetPath = fetchAudioCache.distDir.listFiles(TrackFileFilter(albumId, trackId))?.filter {
            !it.name.endsWith(".download") && !it.name.contains("whpre")
        }?.firstOrNull()?.path
        if (targetPath == null) {
            AppLoggers.logger().i(TAG, "downloadSliently oldPath isEmpty.")
            // The backup lookup is retried only once. If it still fails, null is returned.
            delay(1000)
            val dbCache = audioStorage.findBackup(albumId, trackId)
            if (dbCache != null) {
                targetPath = dbCache.run {
                    File(savePath, "$md5.audio").path
                }
            } else {
                AppLoggers.logger().i(TAG, "downloadSliently findFinishFilesByAlbumIdAndTrackId again failed.")
            }
        }
    }

    return targetPath
}
