package result

class Outcome<T>(val value: T? = null, val error: Throwable? = null) {

    /**
     * A null value with no error still counts as success.
     */
    fun hasError(): Boolean {
        return error != null
    }

    /** The value, or null when there is none or the outcome failed. */
    fun getOrNull(): T? = value

    val data: T?
        get() = value
}
