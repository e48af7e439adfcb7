/*
 * Gathers, sizes and prunes cached audio files for albums and tracks, doing the file and database
 * work on the IO dispatcher. Each of the three collect methods hands its input to a separate
 * walker class, together with this instance and callbacks that receive AudioLocalInfo records and
 * File objects. The calculate and get methods build on those callbacks, adding up file lengths
 * into a captured variable or map. autoDrop works directly on the cache directories, first
 * deleting files by last-access age and then deleting more until the kept total falls well under a
 * size limit.
 */
package app.service.coroutine

import android.content.Context
import android.system.ErrnoException
import android.system.Os
import androidx.room.RoomDatabase
import app.audio.fetch.AudioFileCache
import app.audio.fetch.FileSizeComparator
import app.audio.fetch.TrackFileFilter
import app.getLogger2
import app.storage.dao.AudioLocalInfoDao
import com.tencent.wehear.core.storage.entity.AudioLocalInfo
import com.tencent.wehear.core.storage.entity.idFromTrackId
import com.tencent.wehear.service.AlbumIdWithType
import com.tencent.wehear.service.TrackWithAlbumIdAndType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioCache(
    val context: Context,
    val database: RoomDatabase,
    val audioDao: AudioLocalInfoDao
) {

    /** Appends the paths of the track's audio cache files (kind 0), the ones an upload sends. */
    suspend fun getUploadFileListByTrackId(trackId: String, filePathList: MutableList<String>) {
        withContext(Dispatchers.IO) {
            // listFiles gives null when the directory is missing or cannot be read, so nothing is
            // appended; the caller's list is only added to, never cleared.
            AudioFileCache.getInstance(context).distDir.listFiles(TrackFileFilter(trackId, 0))
                ?.forEach { filePathList.add(it.absolutePath) }
        }
    }

    suspend fun collectAlbumFiles(
        albums: List<AlbumIdWithType>?,
        trackIds: List<String>?,
        onAudioInfo: suspend (item: AudioLocalInfo) -> Unit,
        onFile: suspend (item: File) -> Unit
    ) {
        val audioFiles = arrayListOf<File>()
        val audioInfos = arrayListOf<AudioLocalInfo>()
        // Blank ids are dropped, but a null trackIds stays null rather than becoming empty, so the
        // walker can tell "no list" from "empty list".
        val trackId = trackIds?.filter { it.isNotBlank() }
        // Keeps the same order and count as trackId, so the two lists line up index by index.
        val convertTrackId = trackId?.map { idFromTrackId(it) }
        withContext(Dispatchers.IO) {
            EachAudioCacheByAlbumList(
                albums ?: emptyList(),
                audioInfos,
                audioFiles,
                this@AudioCache,
                convertTrackId,
                trackId,
                onAudioInfo = onAudioInfo,
                onFile = onFile,
            ).run()
        }
    }

    suspend fun collectExcludedFiles(
        excludeTrackIds: List<String>?,
        onAudioInfo: suspend (item: AudioLocalInfo) -> Unit,
        onFile: suspend (item: File) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            EachAudioCacheByExcludeTrackList(
                trackIdList = excludeTrackIds ?: emptyList(),
                cacheService = this@AudioCache,
                onAudioInfo = onAudioInfo,
                onFile = onFile
            ).run()
        }
    }

    suspend fun collectTrackFiles(
        tracks: List<TrackWithAlbumIdAndType>?,
        onAudioInfo: suspend (item: AudioLocalInfo) -> Unit,
        onFile: suspend (item: File, key: String) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            EachAudioCacheJob(
                tracks = tracks ?: emptyList(),
                cacheService = this@AudioCache,
                onInfo = onAudioInfo,
                onFile = onFile
            ).run()
        }
    }

    /**
     * Os.lstat throws ErrnoException, for example when a listed file is removed before it is
     * stat'ed, and that ends the whole pass.
     */
    @Throws(ErrnoException::class)
    fun autoDrop(excludeTrackIds: List<String>?, maxKeepSize: Long, maxKeepSeconds: Long) {
        val afc = AudioFileCache.getInstance(context)
        getLogger2().e(
            "LiveAudioStorage",
            "do autoDrop, maxKeepSize=$maxKeepSize, maxKeepSeconds=$maxKeepSeconds, excludeTrackIds=$excludeTrackIds"
        )
        // Seconds, to match st_atime; e.g. now 5000 and atime 1000 give age 4000, which exceeds a
        // maxKeepSeconds of 3600.
        val currentTime = System.currentTimeMillis() / 1000
        // drop expired temp files
        val tmpFile = File(afc.cacheDir, "tmp")
        if (tmpFile.exists() && tmpFile.isDirectory) {
            // Only the "1" folder under tmp is aged out here, and its files are never counted
            // toward the size limit.
            val subDirFile = File(tmpFile, "1")
            if (subDirFile.exists() && subDirFile.isDirectory) {
                subDirFile.listFiles()?.forEach {
                    if (currentTime - Os.lstat(it.absolutePath).st_atime > maxKeepSeconds) {
                        it.delete()
                    }
                }
            }
        }
        val distFiles = afc.distDir.listFiles()
        if (!distFiles.isNullOrEmpty()) {
            var totalSize: Long = 0
            val fileList = arrayListOf<AudioFileCache.SizedFile>()
            for (file in distFiles) {
                // A file is skipped when its name contains any excluded id as a substring; such
                // files are neither aged out, counted nor evicted.
                if (excludeTrackIds?.find { pref -> file.name.contains(pref) } != null) {
                    continue
                }
                val atime = Os.lstat(file.absolutePath).st_atime
                // An age equal to maxKeepSeconds counts as expired here, while the tmp pass above
                // deletes only when the age is strictly greater.
                if (currentTime - atime < maxKeepSeconds) {
                    fileList.add(AudioFileCache.SizedFile(file, atime))
                    totalSize += file.length()
                } else {
                    file.delete()
                }
            }
            // Only files young enough to survive are counted, and a total exactly equal to
            // maxKeepSize still triggers eviction.
            if (totalSize < maxKeepSize) {
                return
            }
            // Eviction order comes entirely from FileSizeComparator, since deletion starts at the
            // last element of the sorted list.
            fileList.sortWith(FileSizeComparator())
            // evict from the end until the total drops below a quarter of the limit
            for (i in fileList.size -1 downTo 0) {
                val f = fileList[i]
                val file = f.file
                val targetSize = file.length()
                totalSize -= targetSize
                file.delete()
                // With maxKeepSize 400 the stop point is under 100: from 500, removing 300 then
                // 150 leaves 50, so the loop returns and the remaining files stay. The delete
                // result is not checked, so totalSize drops even if a delete fails.
                if (totalSize < maxKeepSize / 4) {
                    return
                }
            }
        }
    }

    suspend fun calculateAudioCacheSizeByAlbumList(
        albums: List<AlbumIdWithType>,
        trackIds: List<String>
    ): Long {
        // The callbacks close over res and run inside collectAlbumFiles, so every length is added
        // before the return below reads it.
        var res = 0L
        withContext(Dispatchers.IO) {
            collectAlbumFiles(
                albums,
                trackIds,
                onAudioInfo = { item ->
                    val file = File(item.filePath)
                    res += file.length()
                },
                onFile = { item ->
                    res += item.length()
                }
            )
        }
        return res
    }

    suspend fun calculateAudioCacheSizeByExcludeTrackList(excludeTrackIds: List<String>): Long {
        var res = 0L
        withContext(Dispatchers.IO) {
            collectExcludedFiles(
                excludeTrackIds,
                onAudioInfo = { item ->
                    val file = File(item.filePath)
                    res += file.length()
                },
                onFile = { item ->
                    res += item.length()
                }
            )
        }
        return res
    }

    suspend fun calculateAudioCacheSizeByTrackList(tracks: List<TrackWithAlbumIdAndType>) : Long {
        var res = 0L
        withContext(Dispatchers.IO) {
            collectTrackFiles(
                tracks,
                onAudioInfo = { item ->
                    val file = File(item.filePath)
                    res += file.length()
                },
                onFile = { item, _ ->
                    res += item.length()
                }
            )
        }
        return res
    }

    suspend fun getAudioCacheSizeByTrackList(tracks: List<TrackWithAlbumIdAndType>) : Map<String, Long> {
        val res = mutableMapOf<String, Long>()
        withContext(Dispatchers.IO) {
            collectTrackFiles(
                tracks,
                onAudioInfo = { item ->
                    val file = File(item.filePath)
                    res[item.trackId.toString()] = file.length()
                },
                onFile = { item, id ->
                    res[id] = (res[id] ?: 0L) + item.length()
                }
            )
        }
        return res
    }

}
