package app.datasource2

/**
 * A DataSourceData over a new array of size bytes, all zero as Kotlin initialises arrays.
 */
class ZeroFilledData(size: Int) : DataSourceData(ByteArray(size))
