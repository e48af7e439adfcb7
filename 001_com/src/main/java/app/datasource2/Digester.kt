package app.datasource2

/**
 * Incremental hash contract: feed chunks with update, then call finish for the result.
 */
interface Digester<T> {
    fun update(bytes: ByteArray, length: Int)
    fun finish(): T
}
