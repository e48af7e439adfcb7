package app.datasource2

import java.io.File

/**
 * Wraps a directory path and creates it, with any missing parents, on demand.
 */
class Directory(val path: String) {
    val root = path

    fun ensureExists(): Boolean {
        val file = File(root)
        if (file.exists()) return true
        return file.mkdirs()
    }
}
