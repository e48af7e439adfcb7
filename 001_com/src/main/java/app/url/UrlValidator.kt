package app.url

import java.io.File

object UrlValidator {
    /** A local path is valid when a file is there. */
    fun isValid(path: String): Boolean = File(path).isFile
}
