package app.reactnative.wizard

import album.model.AlbumInfo
import java.security.MessageDigest

/**
 * Holds the audio proxy-cache configuration set by WeHearAudioService at start-up. Its title is
 * the cache directory; files in it are named by [cacheFileName].
 */
object CacheDirHolder {
    @Volatile
    @JvmStatic
    var albumInfo: AlbumInfo? = null

    /** The configuration under the name the cache readers use; null until the service set it. */
    @JvmStatic
    val config: AlbumInfo?
        get() = albumInfo

    /** Cache file name of a URL: the lowercase hex MD5 of the URL. */
    @JvmStatic
    fun cacheFileName(url: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
