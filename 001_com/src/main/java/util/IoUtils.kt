package util

import java.io.Closeable

object IoUtils {
    /**
     * Closes the resource and ignores a failure to close it; null is allowed.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }
}
