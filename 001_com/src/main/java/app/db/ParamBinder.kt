package app.db

/**
 * Values are nullable, so null can be bound at an index.
 */
interface ParamBinder {
    fun bindString(index: Int, value: String?)
    fun bindLong(index: Int, value: Long?)
}
