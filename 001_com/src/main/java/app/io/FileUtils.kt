package app.io

import java.io.File

object FileUtils {
    /** True when [dir] is a folder, made here with its parents if it was missing. */
    fun ensureDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs() || dir.isDirectory

    /**
     * Copies [src] over [dst]. Returns 0 on success and -1 when the copy failed, leaving no
     * partial [dst] behind.
     */
    fun copyFile(src: File, dst: File): Int {
        return try {
            src.copyTo(dst, overwrite = true)
            0
        } catch (e: Exception) {
            dst.delete()
            -1
        }
    }
}
