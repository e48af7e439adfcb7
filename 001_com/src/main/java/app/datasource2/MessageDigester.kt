/*
 * Adapts a MessageDigest of the named algorithm to Digester, returning the digest as a string from
 * hex().
 */
package app.datasource2

import java.security.MessageDigest

class MessageDigester(type: String) : Digester<String> {

    /**
     * getInstance throws NoSuchAlgorithmException for an unknown type name.
     */
    private val digest = MessageDigest.getInstance(type)

    override fun update(bytes: ByteArray, length: Int) {
        digest.update(bytes, 0, length)
    }

    override fun finish(): String = digest.digest().hex()
}
