/*
 * Wraps a byte array and compares and hashes by content, so instances holding equal bytes are
 * equal.
 */
package app.datasource2

open class DataSourceData(val bytes: ByteArray) {
    val size get() = bytes.size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DataSourceData

        return bytes.contentEquals(other.bytes)
    }

    override fun hashCode(): Int = bytes.contentHashCode()
}
