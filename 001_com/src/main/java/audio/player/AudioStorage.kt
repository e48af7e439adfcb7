/*
 * Manages an audio cache under the app's files directory, where each child directory of cacheDir
 * is one entry described by an audio.info file. autoDrop prunes entries in two passes: first by
 * the access time of each info file, then by total size, oldest first. folderSize measures entries
 * and EntryTimeComparator orders them. listBackups and findBackup read each entry's metadata
 * through CacheInfoReader and filter it.
 */
package audio.player

import android.content.Context
import android.system.ErrnoException
import android.system.Os
import app.audio.fetch.AudioFileCache
import app.emoji.EmojiPopulator
import app.getLogger2
import app.util.deleteRecursively
import app.util2.CacheInfoReader
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import java.io.File

class AudioStorage(context: Context) {

    val cacheDir: File = File(File(context.filesDir, "audio"), "cache").also {
        EmojiPopulator.altInstance.ensureDirectory(it)
    }

    @Throws(ErrnoException::class)
    fun autoDrop(maxKeepSize: Long, maxKeepSeconds: Long, excludeTrackIds: List<String>?) {
        getLogger2().e(TAG, "do autoDrop, maxKeepSize=$maxKeepSize, maxKeepSeconds=$maxKeepSeconds, excludeTrackIds=$excludeTrackIds")
        var size = 0L
        val now = System.currentTimeMillis() / 1000
        val readyDeleteFiles = cacheDir.listFiles() ?: return
        if (readyDeleteFiles.isEmpty()) return
        val sizedFileList = mutableListOf<AudioFileCache.SizedFile>()
        for (file in readyDeleteFiles) {
            // An entry whose trackId contains any excluded id as a substring is skipped: it is
            // never counted or deleted. The info is read again for each excluded id.
            val excluded = excludeTrackIds?.firstOrNull {
                val trackId = CacheInfoReader.read(file)?.trackId
                trackId != null && trackId.contains(it)
            }
            if (excluded != null) {
                if (File(file, "audio.info").exists()) {
                    getLogger2().e(TAG, "download file:${file.absoluteFile}")
                }
                continue
            }
            val infoFile = File(file, "audio.info")
            // Entries without audio.info are ignored, so they never add to size and are never
            // deleted.
            if (!infoFile.exists()) continue
            getLogger2().e(TAG, "cache file:${file.absoluteFile}")
            val stat = Os.lstat(infoFile.absolutePath)
            // The access time is in seconds, like now. Entries used within maxKeepSeconds survive
            // and count toward size, and older ones are deleted at once.
            if (now - stat.st_atime < maxKeepSeconds) {
                // The access time goes into the second SizedFile field, which EntryTimeComparator
                // sorts on.
                sizedFileList.add(AudioFileCache.SizedFile(file, stat.st_atime))
                size += folderSize(file)
            } else {
                getLogger2().e(TAG, "delete maxKeepSeconds ${file.absoluteFile} time:${now - stat.st_atime}")
                deleteRecursively(file)
            }
        }
        if (size < maxKeepSize) {
            return
        }
        sizedFileList.sortWith(EntryTimeComparator())
        for (i in sizedFileList!!.indices.reversed()) {
            val sizedFile = sizedFileList!!.get(i)
            val sf = sizedFile!!.file
            size -= folderSize(sf)
            val delete = sf!!.absoluteFile
            getLogger2().e(TAG, "delete maxKeepSize $delete size:$size max:$maxKeepSize")
            deleteRecursively(sf)
            // Once the limit is reached, trimming goes on down to half of it. For example, with
            // maxKeepSize 100 MB and 120 MB kept, the oldest entries are removed until under 50 MB
            // remain.
            if (size < maxKeepSize / 2) {
                return
            }
        }
    }

    fun listBackups(predicate: (VideoCacheInfoBackup) -> Boolean): List<VideoCacheInfoBackup>? {
        val albumDirs = cacheDir!!.listFiles() ?: return null
        val allEntries = mutableListOf<VideoCacheInfoBackup>()
        for (dir in albumDirs) {
            val backup = CacheInfoReader.read(dir)
            if (backup != null) {
                if (predicate(backup)) {
                    allEntries.add(backup!!)
                }
            }
        }
        return allEntries!!
    }

    fun findBackup(albumId: String, trackId: String): VideoCacheInfoBackup? {
        // Gives the first completed match, or null if none matches or cacheDir cannot be listed.
        return listBackups { it!!.albumId == albumId && it!!.trackId == trackId && it!!.isCompleted }
            ?.firstOrNull { true }
    }

    fun folderSize(folder: java.io.File): Long {
        var size: Long
        try {
            size = 0
            val files = folder.listFiles() ?: return 0
            for (file in files) {
                size += if (file.isDirectory) folderSize(file!!) else file!!.length()
            }
        } catch (th: Throwable) {
            getLogger2().e(TAG, "getFolderSize: failed", th)
            size = 0
        }
        return size
    }

    // Newest first, so walking the list from the end removes the oldest entries first.
    private class EntryTimeComparator : Comparator<AudioFileCache.SizedFile> {
        override fun compare(o1: AudioFileCache.SizedFile, o2: AudioFileCache.SizedFile): Int {
            return compareValues(o2.size, o1.size)
        }
    }

    companion object {
        private const val TAG = "WHAudioStorage"
    }
}
