package app.util2

import com.google.gson.Gson
import com.tencent.wehear.audio.whcache.model.VideoCacheInfoBackup
import java.io.File

/**
 * Reads and writes the cache info of one cached audio: the file "audio.info" inside the audio's
 * cache directory, holding a [VideoCacheInfoBackup] as JSON. Reads return null when the file is
 * missing or cannot be parsed.
 */
object CacheInfoReader {
    const val INFO_FILE_NAME = "audio.info"

    private val gson = Gson()

    @JvmStatic
    fun read(dir: File): VideoCacheInfoBackup? {
        val file = File(dir, INFO_FILE_NAME)
        if (!file.isFile) return null
        return try {
            gson.fromJson(file.readText(), VideoCacheInfoBackup::class.java)
        } catch (t: Throwable) {
            null
        }
    }

    /** Writes [info] into [dir] through a temporary file; a null info writes nothing. */
    @JvmStatic
    fun write(info: VideoCacheInfoBackup?, dir: File): Boolean {
        if (info == null) return false
        return try {
            if (!dir.exists()) dir.mkdirs()
            val tmp = File(dir, "$INFO_FILE_NAME.tmp")
            tmp.writeText(gson.toJson(info))
            val target = File(dir, INFO_FILE_NAME)
            if (!tmp.renameTo(target)) {
                target.writeText(tmp.readText())
                tmp.delete()
            }
            true
        } catch (t: Throwable) {
            false
        }
    }

    /** Same as [write] with the directory first, as the download dispatcher calls it. */
    @JvmStatic
    fun update(dir: File?, info: VideoCacheInfoBackup?): Boolean = if (dir == null) false else write(info, dir)
}
