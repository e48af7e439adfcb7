package app.datasource2

/**
 * Holds the MD5 and SHA-1 digest strings computed over one stream.
 */
data class FileFingerPrint(val md5: String, val sha1: String)
