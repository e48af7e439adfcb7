package app.caldadex

import java.io.File
import java.io.FileFilter

/**
 * Picks the backed-up report logs of one process: "wh-<logName>-<alias>-<time>.log".
 */
internal class LogFileFilter(private val alias: String) : FileFilter {
    override fun accept(file: File): Boolean =
        file.isFile && file.name.endsWith(".log") && file.name.contains("-$alias-")
}
