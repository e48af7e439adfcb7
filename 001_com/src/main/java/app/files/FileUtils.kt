package app.files

import java.io.File

object FileUtils {
    /** Copies [src] over [dst], making the folder of [dst] when it is missing. */
    fun copyFile(src: File, dst: File): File {
        dst.parentFile?.mkdirs()
        return src.copyTo(dst, overwrite = true)
    }

    /** Deletes the file or folder at [path] with all it holds; false when something stayed. */
    fun deleteFile(path: String): Boolean = File(path).deleteRecursively()

    /** Makes the folder [dir] when it is missing; true when it stands as a folder afterwards. */
    fun checkDir(dir: File): Boolean = dir.isDirectory || dir.mkdirs()
}
