package encoding

import java.security.MessageDigest

/**
 * Turns device id source text into the id that is stored and sent: its SHA-256 as hex.
 */
object DeviceIdEncoder {
    /** Null when no SHA-256 digest is available. */
    fun encode(text: String): String? = runCatching {
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }.getOrNull()
}
