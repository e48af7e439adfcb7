package sign

import app.datasource2.MessageDigester
import java.nio.charset.Charset

/**
 * Hex digest of a text, as the signed request headers carry it.
 */
class SignatureDigest(private val algorithm: String) {

    fun digest(text: String, charset: Charset): String {
        val bytes = text.toByteArray(charset)
        return MessageDigester(algorithm).apply { update(bytes, bytes.size) }.finish()
    }

    companion object {
        val Default = SignatureDigest("MD5")
    }
}
