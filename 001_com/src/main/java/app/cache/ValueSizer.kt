/*
 * Gives a value's size, which SizedLruCache adds up against its maxSize.
 */
package app.cache

interface ValueSizer<T> {
    fun getSize(v: T) : Long
}
