package app.datasource2

/**
 * Chunked encoder contract: encode may return null while buffering; release frees resources.
 */
interface Encoder2 {
    fun encode(input: DataSourceData, offset: Int, length: Int): DataSourceData?
    fun release()
}
