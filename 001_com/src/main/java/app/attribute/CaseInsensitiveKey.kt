/*
 * Wraps a string so that equality ignores case, while the original spelling is kept for display
 * and key listings.
 */
package app.attribute

internal class CaseInsensitiveKey(val originalName: String) {
    /**
     * Hashing the lowercased name puts "Accept" and "ACCEPT" in one bucket, which equals then
     * matches.
     */
    private val hash: Int = originalName.lowercase().hashCode()

    override fun equals(other: Any?): Boolean = (other as? CaseInsensitiveKey)
        ?.originalName?.equals(originalName, ignoreCase = true)
        ?: false

    override fun hashCode(): Int = hash

    override fun toString(): String = originalName
}

internal fun String.wrapString(): CaseInsensitiveKey = CaseInsensitiveKey(this)
