/*
 * Result holder that counts as failed when code is nonzero or an error is set.
 */
package result

class Resource<T>(
    @JvmField val state: Int,
    val value: T?,
    @JvmField val error: Throwable? = null,
    val code: Int = 0,
    val message: String? = null){
    fun hasFailed(): Boolean {
        return code != 0 || error != null
    }
}
