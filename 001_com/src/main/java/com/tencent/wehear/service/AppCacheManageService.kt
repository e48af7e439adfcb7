/*
 * Tracks app cache sizes and offline track records. Image, audio and offline sizes are separate
 * LiveData values, and a MediatorLiveData listens to all three and republishes their sum when any
 * of them changes. calculateOfflineInfo reloads the offline-info rows on the IO dispatcher through
 * concurrencyShare.joinPreviousOrRun under a fixed key, then picks out the rows marked Finished.
 * Directory sizes come from a recursive walk of the file tree.
 */
package com.tencent.wehear.service

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomDatabase
import app.activity.LogTagOwner
import app.storage.dao.SyncKeyDao
import app.storage.dao.TrackOfflineInfoDao
import app.storage.dao.TrackSTTDao
import com.tencent.wehear.audio.service.AudioServiceConnection
import com.tencent.wehear.core.storage.entity.OfflineStatus
import com.tencent.wehear.core.storage.entity.TrackOfflineInfo
import com.tencent.wehear.module.offline.AudioOfflineManager
import of.ConcurrencyShare
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppCacheManageService(
    val context: Context,
    val room: RoomDatabase,
    val trackDao: TrackSTTDao,
    val offlineDao: TrackOfflineInfoDao,
    val audioServiceConnection: AudioServiceConnection,
    val albumService: AlbumLocalService,
    val syncKeyDao: SyncKeyDao,
    val audioOfflineManager: AudioOfflineManager
): LogTagOwner {

    internal val concurrencyShare = ConcurrencyShare()
    /**
     * Another name for concurrencyShare that returns the same instance.
     */
    internal val taskQueue: ConcurrencyShare get() = concurrencyShare

    internal var offlineTracks = emptyList<TrackOfflineInfo>()
    internal val finishedTracks = mutableListOf<TrackOfflineInfo>()

    var totalCacheSize = MediatorLiveData<Long>()

    internal val imageCacheDir = File(context.cacheDir, "image_manager_disk_cache")
    var imageCacheSize = MutableLiveData<Long>()

    var audioCacheSize = MutableLiveData<Long>()

    var offlineDataSize = MutableLiveData<Long>()

    init {
        // Any change of a partial size recomputes the total
        totalCacheSize.addSource(audioCacheSize) {
            // A source that has not emitted yet counts as 0.
            updateTotalSize(imageCacheSize.value ?: 0L, audioCacheSize.value ?: 0L, offlineDataSize.value ?: 0L)
        }
        totalCacheSize.addSource(imageCacheSize) {
            updateTotalSize(imageCacheSize.value ?: 0L, audioCacheSize.value ?: 0L, offlineDataSize.value ?: 0L)
        }
        totalCacheSize.addSource(offlineDataSize) {
            updateTotalSize(imageCacheSize.value ?: 0L, audioCacheSize.value ?: 0L, offlineDataSize.value ?: 0L)
        }
    }

    suspend fun calculateOfflineInfo() {
        withContext(Dispatchers.IO) {
            concurrencyShare.joinPreviousOrRun("calculateOfflineInfo") {
                offlineTracks = offlineDao.getAllTrackOfflineInfos()
                // finishedTracks is cleared and refilled in place, so after each run it holds just
                // the Finished entries of the latest offlineTracks.
                finishedTracks.clear()
                offlineTracks.forEach {
                    if (it.offlineStatus == OfflineStatus.Finished) {
                        finishedTracks += it
                    }
                }
            }
        }
    }

    /** The track is no longer kept offline. */
    internal fun resetTrackOfflineInfo(track: TrackWithAlbumIdAndType) {
        // Removes the offline-info row keyed by the track's id.
        offlineDao.deleteTrackOfflineInfoById(track.trackId)
    }

    internal fun updateTotalSize(imageSize: Long, audioSize: Long, offlineSize: Long) {
        val totalSize = imageSize + audioSize + offlineSize
        // The set is skipped when the sum is unchanged, so observers see no repeated values.
        // LiveData.setValue must run on the main thread.
        if (totalCacheSize.value != totalSize) {
            totalCacheSize.value = totalSize
        }
    }

    internal fun calculateDirectorySize(
        directory: File,
    ): Long {
        // Sums file lengths recursively. For example, files of 100 and 50 bytes plus a subfolder
        // holding 25 bytes give 175. A missing path gives 0, and so does a directory whose
        // listFiles returns null.
        var size = 0L
        if (directory.isDirectory) {
            directory.listFiles()?.forEach {
                size += calculateDirectorySize(it)
            }
        } else if (directory.exists()) {
            size += directory.length()
        }
        return size
    }
}
