package result

class Outcome<T>(val value: T? = null, val error: Throwable? = null) {

    /**
     * A null value with no error still counts as success.
     */
    fun hasError(): Boolean {
        return error != null
    }
}
