package po

/**
 * Values read from the local store under one key. EmptyDbResult stands for a key that holds nothing.
 */
open class DbResult<out T>(val values: Set<T>)

object EmptyDbResult : DbResult<Nothing>(emptySet())

fun <T> DbResult<T>.toSet(): Set<T> = values
